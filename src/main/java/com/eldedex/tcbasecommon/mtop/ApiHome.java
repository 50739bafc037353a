/*
 * Inherits sendRequest from AbsApi; its SingletonHolder holds no instance.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiHome extends AbsApi {
    public ApiHome() {
    }

    public static final class SingletonHolder {
    }

}
