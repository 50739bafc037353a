package com.melvaro.aiflow.facedetection.extensions

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/**
 * 适应一个新的RectF的方法
 *
 * 该方法接受两个RectF参数和两个浮点数参数，返回一个新的RectF
 *
 * @param otherRect 另一个矩形
 * @param outerWeight 边缘权重的上限
 * @param neighborhoodSize 邻域大小，边距达到该值时权重取上限
 * @return 返回一个新的RectF
 */
fun RectF.fitRect(otherRect: RectF, outerWeight: Float, neighborhoodSize: Float): RectF {
    // 如果当前矩形或者另一个矩形为空，则返回四边均为outerWeight的矩形
    if (isEmpty || otherRect.isEmpty) return RectF(
        outerWeight,
        outerWeight,
        outerWeight,
        outerWeight
    )
    /**
     * 计算每个边缘的权重
     * - leftWeightR 左侧权重
     * - topWeightR 顶部权重
     * - rightWeightR 右侧权重
     * - bottomWeightR 底部权重
     */
    val leftWeightR = getEdgeWeight(neighborhoodSize, outerWeight, otherRect.left, left)
    // The gap is otherRect's inward margin from this edge. A gap of at least neighborhoodSize
    // gives outerWeight, and a smaller gap scales it linearly. For example, neighborhoodSize=10,
    // outerWeight=1 and gap 5 give 0.5. A negative gap gives a negative weight.
    val topWeightR = getEdgeWeight(neighborhoodSize, outerWeight, otherRect.top, top)
    // The argument order is swapped for right and bottom so the gap is still measured inward.
    val rightWeightR = getEdgeWeight(neighborhoodSize, outerWeight, right, otherRect.right)
    val bottomWeightR = getEdgeWeight(neighborhoodSize, outerWeight, bottom, otherRect.bottom)
    /**
     * 计算最小权重
     */
    val minWeightR = minOf(min(leftWeightR, topWeightR), min(rightWeightR, bottomWeightR))

    // Any edge equal to the minimum keeps its weight. Every other edge becomes min(minWeight +
    // neighborhoodSize, outerWeight), regardless of its own weight. For example, weights 0.2/1/1/1
    // with neighborhoodSize=0.5 and outerWeight=1 give 0.2/0.7/0.7/0.7.
    fun clampValue(minWeight: Float, edgeWeight: Float): Float = if (edgeWeight == minWeight) edgeWeight
    else minOf(minWeight + neighborhoodSize, outerWeight)
    // 根据权重调整后的RectF
    return RectF(
        clampValue(minWeightR, leftWeightR),
        clampValue(minWeightR, topWeightR),
        clampValue(minWeightR, rightWeightR),
        clampValue(minWeightR, bottomWeightR),
    )
}

/**
 * 获取边缘权重
 */
private fun getEdgeWeight(neighborhoodSize: Float, outerWeight: Float, higherEdge: Float, lowerEdge: Float) = if (neighborhoodSize <= higherEdge - lowerEdge) outerWeight else outerWeight * ((higherEdge - lowerEdge) / neighborhoodSize)

/**
 * 扩展矩形
 * 此函数用于根据当前矩形和扩展因子扩展矩形的大小
 *
 * @param expandFactor 扩展因子
 * @return 扩展后的当前RectF
 */
fun RectF.expandRect(expandFactor: Float): RectF {
    // 使用min / max函数确保扩展后的矩形在标准化范围内（0-1之间）
    set(
        RectF(
            max(0f, left - width() * expandFactor),
            max(0f, top - height() * expandFactor),
            min(1f, right + width() * expandFactor),
            min(1f, bottom + height() * expandFactor),
        )
    )
    // The receiver itself is modified. All four bounds use the original width and height and are
    // clamped to 0..1. For example, left 0.1, width 0.4 and factor 0.5 give left 0.
    return this
}
