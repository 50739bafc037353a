/*
 * Outcome of judge: whether the model may proceed, and why.
 */
package com.melvaro.android.flutter.biz.beauty

data class JudgeResult(
  val success: Boolean,
  val reason: String
)
