/*
 * Holds screen state for the face colour scan: loading and visibility flags, two one-shot Unit
 * events, and the sampled points. The event sources are public so click handlers can post
 * directly.
 */
package com.melvaro.android.flutter.biz.colortest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FaceColorScanViewModel : ViewModel() {

    /**
     * Loading starts unset, so a first setLoading(false) still stores false, because null differs
     * from false.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableVisible = MutableLiveData<Boolean>(true)
    val visible: LiveData<Boolean> = mutableVisible

    val mutableShootEvent = MutableLiveData<Unit>()
    val shootEvent: LiveData<Unit> = mutableShootEvent

    val mutableResultEvent = MutableLiveData<Unit>()
    val resultEvent: LiveData<Unit> = mutableResultEvent

    var points = listOf<ColorTestPoint>()

    fun setLoading(value: Boolean) {
        // Skipping equal values keeps observers from being notified again for a value that has not
        // changed.
        if (mutableLoading.value == value) return
        mutableLoading.value = value
    }

    fun setVisible(value: Boolean) {
        if (mutableVisible.value == value) return
        mutableVisible.value = value
    }
}
