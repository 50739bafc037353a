/*
 * Parcelable album type holding a type string and a name.
 */
package com.eldedex.gallery.model.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlbumType(val type: String, val name: String) : Parcelable {
}
