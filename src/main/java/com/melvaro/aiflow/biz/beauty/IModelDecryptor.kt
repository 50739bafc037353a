/*
 * Declares suspending decryption of a model given its path and MD5 string, returning either a
 * stream or bytes optionally read from assets.
 */
package com.melvaro.aiflow.biz.beauty

import java.io.InputStream
import java.security.NoSuchAlgorithmException

interface IModelDecryptor {
    /**
     * 解密模型，返回binary
     */
    @Throws(NoSuchAlgorithmException::class)
    suspend fun decrypt(modelPath: String, md5: String): InputStream?

    @Throws(NoSuchAlgorithmException::class)
    suspend fun decrypt(modelPath: String, md5: String, fromAssets: Boolean): ByteArray?
}
