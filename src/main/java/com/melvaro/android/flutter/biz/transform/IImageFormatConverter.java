/*
 * Contract for converting an image at source into target, reporting success and a result URI
 * through CallBack.
 */
package com.melvaro.android.flutter.biz.transform;

import android.os.Handler;

public interface IImageFormatConverter {
    interface CallBack{
        void onCallback(boolean result, String resultUri);
    }

    /**
     * 将source格式数据 格式转化为target
     */
    void transform(Handler uiThread, String source, String target, CallBack callBack);
}
