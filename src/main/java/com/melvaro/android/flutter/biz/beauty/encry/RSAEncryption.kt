/*
 * Holds a 2048-bit RSA key pair made on construction and a Base64 wrapped key set by the caller.
 * decrypt unwraps cipherText with the private key using PKCS#1 v1.5 padding and reads the result
 * as UTF-8.
 */
package com.melvaro.android.flutter.biz.beauty.encry

import android.util.Log
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.util.Base64
import javax.crypto.Cipher

class RSAEncryption {
    var keyPair: KeyPair
    var cipherText: String? = null

    init {
        val keyGen = KeyPairGenerator.getInstance("RSA")
        keyGen.initialize(2048) // 2048-bit keys
        keyPair = keyGen.generateKeyPair()
    }

    fun decrypt(): String? {
        return try {
            val privateKey: PrivateKey = keyPair.private
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            // A null cipherText, bad Base64 or a padding mismatch throws inside the try and yields
            // null.
            val decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(cipherText))
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            Log.e("rsatag", "de - ", e)
            null
        }
    }
}
