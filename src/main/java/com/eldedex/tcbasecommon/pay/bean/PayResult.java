/*
 * Holds the status, result and memo strings of a payment result; toString prints them as
 * name={value} pairs separated by semicolons, status first.
 */
package com.eldedex.tcbasecommon.pay.bean;

public class PayResult {
    private  String resultStatus;
    private  String result;
    private  String memo;

    @Override
    public String toString() {
        return "resultStatus=" + "{"
                + resultStatus + "};memo=" + "{" + memo
                + "};result=" + "{"+result+"}";
    }
}
