/*
 * Holds a QueenParam, writes it into an engine passed as Any, and releases it.
 */
package com.melvaro.android.flutter.biz.queen.params

interface IParamHolder {
    fun releaseQueenParams()

    fun writeParamToEngine(objEngine: Any?)

    fun writeParamToEngine(queenEngine: Any?, canUseAsyncAlg: Boolean)

    var queenParam: QueenParam?
}
