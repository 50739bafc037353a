package com.eldedex.tcbasecommon.pay.utils;

import com.eldedex.tcbasecommon.mtop.AbsApi;

public class PayApi extends AbsApi {
    public static PayApi instance;

    /**
     * The second null check under the lock stops two racing threads from each creating an
     * instance.
     */
    public static final PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }
}
