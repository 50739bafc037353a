/*
 * Glide cache key made from a string; the disk digest, equality and hash all come from that
 * string.
 */
package com.eldedex.gallery.imageloader

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class ImageKey(private val keyString: String) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(keyString.toByteArray())
    }

    /**
     * Requires the exact class, so a subclass holding the same string never equals an ImageKey.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||  //同一个对象
                (other != null && ImageKey::class == other::class && keyString == (other as ImageKey).keyString)

    override fun hashCode(): Int = keyString.hashCode()

    override fun toString(): String = keyString
}
