package com.aliyun.android.libqueen;

import androidx.annotation.Keep;

public class Algorithm
{
    private native int nRegisterAlgCallBack(long handle, int algType, OnAlgDetectListener onAlgPerformListener, String alg, String extraParams);

    private native int nUnRegisterAlgCallBack(long handle, int algType, String alg);

    /**
     * 算法结果回调监听
     *  Listener of core algorithm callback.
     */
    @Keep
    public interface OnAlgDetectListener {

        /**
         * 算法识别完成回调，在该回调中获取算法结果。
         * Callback when algorithm process finish, the algorithm result will be put here.
         */
        int onAlgDetectFinish(int what, Object result);
    }

}
