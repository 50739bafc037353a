/*
 * Handles detection-finished callbacks from the Queen algorithm. For FaceDetectData it calls
 * getFaceBoxs, and it returns 0 for every errorCode and data.
 */
package com.melvaro.android.flutter.biz.queen.params;

import com.aliyun.android.libqueen.Algorithm;
import com.aliyun.android.libqueen.algorithm.FaceDetectData;

class QueenParamProHolder$1 implements Algorithm.OnAlgDetectListener {

    @Override
    public int onAlgDetectFinish(int errorCode, Object data) {
        if (data instanceof FaceDetectData) {
            FaceDetectData result = (FaceDetectData) data;
            result.getFaceBoxs();
        }
        return 0;
    }
};
