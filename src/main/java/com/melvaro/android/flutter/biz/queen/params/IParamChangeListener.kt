/*
 * Callback that receives the IParamHolder whose parameters changed.
 */
package com.melvaro.android.flutter.biz.queen.params

interface IParamChangeListener {
    fun onParamChange(paramHolder: IParamHolder)
}
