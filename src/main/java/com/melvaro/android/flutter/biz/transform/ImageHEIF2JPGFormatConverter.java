package com.melvaro.android.flutter.biz.transform;

import android.os.Handler;

import com.alipay.camera.open.a_2;

import tasks.HeifConvertTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageHEIF2JPGFormatConverter implements IImageFormatConverter {
    /**
     * A single worker thread runs conversions one at a time, in submission order.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);
    @Override
    public void transform(Handler uiThread, String source, String target, CallBack callBack) {
        // When a_2.fileExists(target) holds, callBack fires on the caller's thread with target and nothing
        // is queued.
        if(a_2.fileExists(target)){
            callBack.onCallback(true, target);
        } else {
            executor.execute(new HeifConvertTask(source, uiThread, callBack, target, 2));
        }
    }
}
