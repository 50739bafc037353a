package com.melvaro.android.flutter.biz.beauty

import com.melvaro.aiflow.biz.beauty.IModelDecryptor
import com.melvaro.android.flutter.biz.beauty.encry.ModelDe
import java.io.InputStream

/**
 * 模型解密 实现
 */
class ModelDecryptor : IModelDecryptor {

    /**
     * Each call builds a fresh ModelDe from modelPath and md5; nothing is cached between calls.
     */
    override suspend fun decrypt(
        modelPath: String,
        md5: String
    ): InputStream? {
        return ModelDe(modelPath, md5).decryptStream()
    }

    override suspend fun decrypt(
        modelPath: String,
        md5: String,
        fromAssets: Boolean
    ): ByteArray? {
        return ModelDe(modelPath, md5).decryptBytes(fromAssets)
    }
}
