/*
 * Holds gallery selection options as a Parcelable, and JvmOverloads lets Java callers leave out
 * the trailing defaulted arguments.
 */
package com.eldedex.gallery.view

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GallerySelectParam @JvmOverloads constructor(
    val isMultiSelect: Boolean,
    val anchorTab:Int = 0,
    val tipsContent: String? = null,
    val overLimitToast: String? = null,
    val totalSelectCount: Int? = null
) : Parcelable
