/*
 * Segmentation classes; the processor uses ordinal as channel, while only merging produces
 * HAIR_AND_FACE.
 */
package com.melvaro.aiflow.facedetection.segmenter.tensorflow

enum class MaskType(
    val type: Int
) {

    BACKGROUND(0),

    //头发
    HAIR(1),

    //身体
    BODY(2),

    //脸部
    FACE(3),

    //衣服
    CLOTHES(4),

    ACCESSORIES(5),

    //头发和脸
    HAIR_AND_FACE(10);
}
