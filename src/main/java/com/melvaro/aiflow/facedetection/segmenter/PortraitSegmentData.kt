package com.melvaro.aiflow.facedetection.segmenter

import com.melvaro.aiflow.facedetection.segmenter.tensorflow.MaskType
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.SegmentData

/**
 * 分割数据类
 *
 * @param sliceMap 分割后的肖像数据
 */
data class PortraitSegmentData(var sliceMap: HashMap<MaskType, SegmentData>)
