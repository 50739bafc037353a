/*
 * Holds four private strings of an authorization result; toString renders each as name={value},
 * joined by "; ", with authCode first.
 */
package com.eldedex.tcbasecommon.pay.bean;

public class AuthResult {
    private  String resultStatus;
    private  String result;
    private  String memo;
    private  String authCode;
    @Override
    public String toString() {
        return "authCode=" + "{"+authCode+ "}; resultStatus=" + "{"
                + resultStatus + "}; memo=" + "{" + memo
                + "}; result=" + "{"+result+"}";
    }
}
