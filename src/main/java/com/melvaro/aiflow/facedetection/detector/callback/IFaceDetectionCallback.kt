package com.melvaro.aiflow.facedetection.detector.callback

/**
 * The ML Kit detector passes an empty list both on failure and when it finds no faces.
 */
interface IFaceDetectionCallback<T> {
    /**
     * 检测结果回调
     * @param source T 原始信息，例如图片
     * @param result List<FaceDetectionData> 检测到的人脸的位置和大小
     */
    fun onFaceDetectionResult(source: T, result: List<FaceDetectionData>)
}
