/*
 * A shared view-holder lifecycle: bind attaches to a parent, refresh pushes data of type T, and
 * clear, unBind and release undo these steps.
 */
package com.melvaro.android.flutter.biz.colortest.viewbinder

import android.view.ViewGroup
import java.util.concurrent.ExecutionException

interface IViewBinder<T>  {
    fun refresh(data:T)
    fun bind(parent: ViewGroup)
    fun clear()
    @Throws(InterruptedException::class, ExecutionException::class)
    fun release()
    @Throws(InterruptedException::class, ExecutionException::class)
    fun unBind()
}
