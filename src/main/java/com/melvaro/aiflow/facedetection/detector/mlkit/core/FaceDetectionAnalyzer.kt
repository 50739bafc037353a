/*
 * Adapts ML Kit face detection to CommonAnalyzer: detect passes each InputImage to one client and
 * returns the pending Task that yields the list of detected faces.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit.core

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector

/**
 * 人脸识别分析器
 * @description
 * 这是一个继承自[CommonAnalyzer]的人脸识别分析器
 * 它封装了ML Kit的人脸检测功能，能够从输入图像中识别人脸
 * 支持源码参考：@see com.google.mlkit.vision.face.FaceDetector
 */
internal class FaceDetectionAnalyzer : CommonAnalyzer<List<Face>>() {
    /**
     * Created once with default options and reused for every image.
     */
    private var detector: FaceDetector = FaceDetection.getClient()

    override fun detect(image: InputImage): Task<List<Face>> {
        return detector.process(image)
    }
}
