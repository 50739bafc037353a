/*
 * Decrypts encrypted model data from the file system or from app assets, returning either a byte
 * array or a readable stream. Each path gets a password from RSAEncryption.decrypt and reads a
 * 16-byte IV and then a 16-byte salt. It derives an AES-256 key with deriveKey and decrypts only
 * the first chunk, of up to 1048592 bytes, with AES/CBC/PKCS5Padding. All bytes after that chunk
 * are passed on unchanged. Failures are logged or printed and become a null result rather than an
 * exception.
 */
package com.melvaro.android.flutter.biz.beauty.encry

import android.content.Context
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import java.io.SequenceInputStream
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * describe: AES 文件解密 工具类
 */
object AESFileEncryption {
    private val TAG = javaClass.simpleName

    /**
     * Returns null when rsaEncryption yields a null or empty password, the asset is missing or empty, or any
     * step throws.
     */
    fun decryptModel(
        context: Context, input: String, rsaEncryption: RSAEncryption, fromAssets: Boolean
    ): ByteArray? {
        // This outer catch mainly covers rsaEncryption.decrypt, since both read paths already
        // catch their own errors and return null.
        try {
            System.currentTimeMillis()
            val password = rsaEncryption.decrypt()
            System.currentTimeMillis()
            if (password == null || password.isEmpty()) return null // 密钥为空

            if (fromAssets) {
                return try {
                    val assetStream = context.assets?.open(input)
                    // available() > 0 is the check that the asset has content. An empty asset is
                    // closed here because decryptStreamToBytes, which would close it, is never
                    // reached.
                    if (assetStream != null && assetStream.available() > 0) {
                        val ret = decryptStreamToBytes(assetStream, password)
                        System.currentTimeMillis()
                        ret
                    } else {
                        assetStream?.close()
                        null
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "BEAUTY: Error decrypt=" + input, e)
                    null
                }
            } else {
                val ret = decryptFileToBytes(input, password)
                System.currentTimeMillis()
                return ret
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun decryptFileToBytes(inputFile: String, password: String): ByteArray? {
        try {
            val fis = FileInputStream(inputFile)
            // use closes fis on both return and exception, so the returned bytes hold no open
            // file.
            return fis.use {
                // 读取16字节的初始化向量 (IV)
                val iv = ByteArray(16)
                fis.read(iv)

                // 读取16字节的盐 (Salt)
                val salt = ByteArray(16)
                fis.read(salt)

                val key = deriveKey(password, salt)
                val ivSpec = IvParameterSpec(iv)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)

                val baos = ByteArrayOutputStream()
                baos.use {
                    // 1048592 bytes is 1 MiB plus 16, the ciphertext length of exactly 1 MiB of
                    // plaintext under PKCS5 padding, which adds a full 16-byte block when the
                    // input is block-aligned.
                    val buffer = ByteArray(1024 * 1024 + 16)
                    val read = fis.read(buffer) // 第一次必须读多一个包
                    // doFinal finishes the cipher on this one chunk, so the bytes that follow are
                    // copied as they are, not decrypted. If nothing follows the 32-byte header,
                    // read returns -1, doFinal throws and the catch returns null.
                    val decryptedFirst = cipher.doFinal(buffer, 0, read)
                    baos.write(decryptedFirst)

                    val copyBuffer = ByteArray(4096)
                    while (true) {
                        val size = fis.read(copyBuffer)
                        if (size == -1) break
                        baos.write(copyBuffer, 0, size)
                    }
                    baos.flush()

                    baos.toByteArray()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "decryptFileToBytes - ", e)
            return null
        }
    }

    private fun decryptStreamToBytes(inputStream: InputStream, password: String): ByteArray? {
        try {
            // Follows the same layout and steps as decryptFileToBytes, and use closes the caller's
            // stream.
            return inputStream.use {
                // 读取16字节的初始化向量 (IV)
                val iv = ByteArray(16)
                inputStream.read(iv)

                // 读取16字节的盐 (Salt)
                val salt = ByteArray(16)
                inputStream.read(salt)

                val key = deriveKey(password, salt)
                val ivSpec = IvParameterSpec(iv)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)

                val baos = ByteArrayOutputStream()
                baos.use {
                    val buffer = ByteArray(1024 * 1024 + 16)
                    var read = inputStream.read(buffer) // 第一次必须读多一个包
                    val decryptedFirst = cipher.doFinal(buffer, 0, read)
                    baos.write(decryptedFirst)

                    val copyBuffer = ByteArray(4096)
                    while (true) {
                        read = inputStream.read(copyBuffer)
                        if (read == -1) break
                        baos.write(copyBuffer, 0, read)
                    }
                    baos.flush()

                    baos.toByteArray()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "decryptFileStreamToBytes - ", e)
            return null
        }
    }

    /**
     * Unlike decryptModel, this accepts a null encryption, which simply yields null.
     */
    fun decryptFileToStream(input: String, encryption: RSAEncryption?): InputStream? {
        try {
            System.currentTimeMillis()
            val password = encryption?.decrypt()
            System.currentTimeMillis()
            if (password == null || password.isEmpty()) return null // 密钥为空

            val fis = FileInputStream(input)
            val ret = decryptStreamToStream(fis, password)
            // On success the returned stream wraps fis, so closing it is left to the caller. On a
            // null result, fis is closed here.
            if (ret == null) fis.close()
            System.currentTimeMillis()
            return ret
        } catch (e: Exception) {
            Log.e(TAG, "BEAUTY: Error decrypt=" + input, e)
            return null
        }
    }

    private fun decryptStreamToStream(inputStream: InputStream, password: String): InputStream? {
        try {

            // 读取16字节的初始化向量 (IV)
            val iv = ByteArray(16)
            inputStream.read(iv)

            // 读取16字节的盐 (Salt)
            val salt = ByteArray(16)
            inputStream.read(salt)

            val key = deriveKey(password, salt)
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)

            val baos = ByteArrayOutputStream()
            // Only the decrypted first chunk is held in memory, and the rest stays unread in
            // inputStream.
            val firstBuffer = baos.use {
                val buffer = ByteArray(1024 * 1024 + 16)
                val read = inputStream.read(buffer) // 第一次必须读多一个包
                val decryptedFirst = cipher.doFinal(buffer, 0, read)
                baos.write(decryptedFirst)
                baos.flush()

                baos.toByteArray()
            }
            if (firstBuffer.isEmpty()) return null

            val first = ByteArrayInputStream(firstBuffer)
            // Readers get the decrypted first chunk followed by the untouched rest of inputStream.
            // SequenceInputStream closes inputStream once it is read to the end or when the
            // sequence is closed.
            return SequenceInputStream(first, inputStream)
        } catch (e: Exception) {
            Log.e(TAG, "decryptFileToStream - ", e)
            return null
        }
    }

    @Throws(Exception::class)
    fun deriveKey(password: String, salt: ByteArray): SecretKey {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        // 65536 PBKDF2 iterations and a 256-bit length give a 32-byte AES-256 key. The same
        // password and salt always give the same key, which is why the salt stored in the file is
        // enough to rebuild it.
        val spec = PBEKeySpec(password.toCharArray(), salt, 65536, 256)
        val keyBytes = factory.generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }
}
