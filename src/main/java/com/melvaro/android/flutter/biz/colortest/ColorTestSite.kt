package com.melvaro.android.flutter.biz.colortest

import android.graphics.PointF

// 人脸关键点索引
enum class ColorTestSite(
    val index: Int,
    val type: String,
    val offset: PointF = PointF(0f, 0f)
) {
    /**
     * The offset defaults to zero, so only NECK and HAIR are shifted, by 0.02 in y.
     */
    LIP(16, "lipColor"), // 嘴唇
    PUPIL(468, "pupilColor"), // 瞳孔
    CHEEK(50, "cheek"), // 腮红
    FOREHEAD(9, "forehead"), //额头

    // 下面位置偏移一下
    NECK(152, "neck", PointF(0f, 0.02f)),  //脖子
    /**
     * -1 is not a valid landmark index, so HAIR cannot be looked up by index.
     */
    HAIR(-1, "hairColor", PointF(0f, 0.02f)),  //头发
    NOSE1(168, "nose1"), //鼻子
    NOSE2(197, "nose2"), //鼻子
    NOSE3(4, "nose3"), //鼻子

    LEFT_CHEEK1(119, "leftCheek1"), //左脸颊
    LEFT_CHEEK2(101, "leftCheek2"), //左脸颊
    LEFT_CHEEK3(36, "leftCheek3"), //左脸颊

    RIGHT_CHEEK1(348, "rightCheek1"), //右脸颊
    RIGHT_CHEEK2(330, "rightCheek2"), //右脸颊
    RIGHT_CHEEK3(266, "rightCheek3"), //右脸颊
}
