package com.melvaro.android.flutter.biz.beauty

import com.melvaro.aiflow.biz.beauty.IModelDecryptor
import com.melvaro.android.flutter.biz.beauty.encry.ModelDe
import java.io.InputStream

/**
 * 模型解密 实现
 */
class ModelDecryptor : IModelDecryptor {

    /**
     * Each call builds a fresh ModelDe from path and version; nothing is cached between calls.
     */
    override suspend fun decrypt(
        path: String,
        version: String
    ): InputStream? {
        return ModelDe(path, version).decryptStream()
    }

    override suspend fun decrypt(
        path: String,
        version: String,
        fromAssets: Boolean
    ): ByteArray? {
        return ModelDe(path, version).decryptBytes(fromAssets)
    }
}
