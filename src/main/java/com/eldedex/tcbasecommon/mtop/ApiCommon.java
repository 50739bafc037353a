/*
 * Offers AbsApi's sendRequest through one shared instance, created on the first call to
 * getInstance.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiCommon extends AbsApi {
    public ApiCommon() {
    }

    public static ApiCommon getInstance() {
        return ApiCommon.SingletonHolder.instance;
    }

    public static final class SingletonHolder {
        public static final ApiCommon instance = new ApiCommon();
    }
    
}
