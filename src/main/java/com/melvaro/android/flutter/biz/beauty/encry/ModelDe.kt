/*
 * Decrypts a model file at path using a key fetched by a remote mtop request. Each decrypt call
 * first runs requestKey, which sends version and the Base64 public half of the RSA pair in
 * rsaEncryption and receives a wrapped key string from data.model in the reply. That string is
 * stored as rsaEncryption.cipherText before AESFileEncryption runs, so the one RSAEncryption
 * carries both the private key and the wrapped key into decryption. A null or empty key, or any
 * exception, ends as null rather than a thrown error.
 */
package com.melvaro.android.flutter.biz.beauty.encry

import android.util.Log
import com.melvaro.android.utils.MYMtopRequest
import com.youku.eldedex.EldeDexApplication
import java.io.InputStream
import java.util.Base64
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import mtopsdk.mtop.domain.MethodEnum

class ModelDe(var path: String,val version:String) {

    /**
     * Its key pair is made once per ModelDe and its public half is what requestKey sends, so
     * decryption must use this same instance; a new RSAEncryption would hold a different private
     * key.
     */
    val rsaEncryption = RSAEncryption()

    suspend fun decryptBytes(fromAssets: Boolean): ByteArray? {
        return try {
            var startTime = System.currentTimeMillis()
            val key: String? = requestKey()
            var endTime = System.currentTimeMillis()
            // Both null, from a failed request, and an empty string skip decryption and return
            // null.
            if (key.isNullOrEmpty()) {
                null
            } else {
                rsaEncryption.cipherText = key
                // context!! throws if the application context is unset, and the catch below turns
                // that into null.
                AESFileEncryption.decryptModel(EldeDexApplication.context!!, path, rsaEncryption, fromAssets)
            }
        } catch (e: Exception) {
            Log.e(TAG, "deBytes", e)
            null
        }
    }

    suspend fun decryptStream(): InputStream? {
        return try {
            var startTime = System.currentTimeMillis()
            val key: String? = requestKey()
            var endTime = System.currentTimeMillis()
            if (key.isNullOrEmpty()) {
                null
            } else {
                rsaEncryption.cipherText = key
                AESFileEncryption.decryptFileToStream(path, rsaEncryption)
            }
        } catch (e: Exception) {
            Log.e(TAG, "deStream", e)
            null
        }
    }

    /**
     * Suspends until the mtop callback fires, resuming with the wrapped key or null.
     */
    suspend fun requestKey(): String? = suspendCancellableCoroutine { continuation ->
        val mtopRequest = MYMtopRequest()
        val params = HashMap<String, String>()
        params["value1"] = version
        // A null public key is sent as an empty string.
        params["value2"] = rsaEncryption.keyPair.public?.let {
            Base64.getEncoder().encodeToString(it.encoded)
        } ?: ""
        mtopRequest.request(
            "mtop.youku.melvaro.alexsmartphoto.embellish.encode",
            MethodEnum.GET,
            params,
            object : MYMtopRequest.MYMtopCallback {
                override fun onSuccess(data: MutableMap<String, Any?>?) {
                    data.toString()
                    val dataMap: Map<String, Any?>? = data?.get("data") as HashMap<String, Any?>?
                    val wrappedKey = dataMap?.get("model") as String?
                    continuation.resume(wrappedKey)
                }

                // Failure resumes with null, which makes both decrypt methods return null.
                override fun onFailed(data: MutableMap<String, Any?>?) {
                    Log.e(TAG, "map=${data}")
                    continuation.resume(null)
                }
            }
        )
    }

    companion object {
        private const val TAG = "ModelDe"
    }
}
