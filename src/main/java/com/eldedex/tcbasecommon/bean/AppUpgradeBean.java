/*
 * Has no fields; toString returns the same fixed literal for every instance.
 */
package com.eldedex.tcbasecommon.bean;

public class AppUpgradeBean {
    @Override
    public String toString() {
        return "AppUpgradeBean{appversion='null', title='null', subTitle='null', isForce=0, frequency=5, confirmUrl='null'}";
    }
}
