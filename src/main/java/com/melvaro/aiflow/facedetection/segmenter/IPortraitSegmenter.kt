package com.melvaro.aiflow.facedetection.segmenter

/**
 * 肖像分割器接口
 * @description
 * 这个接口定义了一个肖像分割的契约，用于从图像资源中段分割出肖像区域。
 */
interface IPortraitSegmenter<T> {
    /**
     * 分割肖像函数
     * - 此函数用于将输入的图像资源分割为背景和前景两部分。
     * - PortraitSegmentData - 是一个按蒙版类型保存分割数据的数据类
     *
     * @param source 图像资源
     * @return PortraitSegmentData 返回包含分割后的肖像数据
     */
    fun segment(source: T): PortraitSegmentData

    /**
     * 释放资源
     * 释放分割器使用的资源
     */
    fun release()
}
