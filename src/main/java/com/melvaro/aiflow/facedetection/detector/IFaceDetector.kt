package com.melvaro.aiflow.facedetection.detector

import com.melvaro.aiflow.facedetection.detector.callback.IFaceDetectionCallback

/**
 * Results arrive through the callback, which also receives the original source.
 */
interface IFaceDetector<T> {
    /**
     * 检测人脸
     * @param source T 图片
     */
    fun detect(source: T, callback: IFaceDetectionCallback<T>)

    /**
     * 释放资源
     */
    fun release()
}
