/*
 * Embeds string key/value pairs into an image file as PNG tEXt chunks, converting the image to PNG
 * first when its leading bytes are not the PNG signature. embedMetadata runs in two steps. First
 * it finds or produces a PNG file, decoding other formats with BitmapFactory and re-encoding them
 * next to the source with a .png extension. Then it reads that whole file, has insertTextChunks
 * rebuild the byte stream with chunks from createTextChunk, and writes the result back over the
 * same path. Errors are logged rather than thrown, and the caller gets the PNG path on success or
 * the untouched input path otherwise.
 */
package com.melvaro.android.flutter.biz.imagepicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.CRC32

/**
 * PNG 元数据写入器
 * 使用原生 Android API 实现元数据嵌入和图片格式转换
 */
@StabilityInferred(parameters = 0)
object PngMetadataWriter {

    /**
     * The eight-byte PNG file signature, written at the start of every rebuilt stream and compared
     * by isPngSignature.
     */
    private val PNG_SIGNATURE = byteArrayOf(
        0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(), 0x0D.toByte(), 0x0A.toByte(), 0x1A.toByte(), 0x0A.toByte()
    )

    /**
     * 创建文本块
     */
    private fun createTextChunk(keyword: String, text: String): ByteArray {
        // Builds one chunk laid out as length, type, data, CRC. For example, keyword "Title" and
        // text "Hi" give 8 data bytes (5 + separator + 2), so the whole chunk is 4 + 4 + 8 + 4 =
        // 20 bytes.
        try {
            // With ISO-8859-1, each character becomes one byte, and characters outside Latin-1 are
            // replaced by the encoder's substitute byte instead of failing.
            val keywordBytes = keyword.toByteArray(charset("ISO-8859-1"))
            val textBytes = text.toByteArray(charset("ISO-8859-1"))

            val dataBuffer = ByteArrayOutputStream()
            dataBuffer.write(keywordBytes)
            // The zero byte separates keyword from text, and insertTextChunks later splits on the
            // first zero byte to read keywords back.
            dataBuffer.write(0) // 字符串结束符
            dataBuffer.write(textBytes)

            val chunkData = dataBuffer.toByteArray()

            val chunkBuffer = ByteArrayOutputStream()

            // 写入 chunk 长度（4 字节，大端序）
            chunkBuffer.write(chunkData.size shr 24 and 0xFF)
            // Shifting and masking writes the length big-endian, so 8 becomes 00 00 00 08.
            chunkBuffer.write(chunkData.size shr 16 and 0xFF)
            chunkBuffer.write(chunkData.size shr 8 and 0xFF)
            chunkBuffer.write(chunkData.size and 0xFF)

            // 写入 chunk 类型（tEXt）
            chunkBuffer.write('t'.code) // t
            chunkBuffer.write('E'.code) // E
            chunkBuffer.write('X'.code) // X
            chunkBuffer.write('t'.code) // t

            // 写入 chunk 数据
            chunkBuffer.write(chunkData)

            // 计算 CRC（类型和数据）
            val crc = CRC32()
            // The CRC covers the type and data bytes but not the length field.
            val typeBytes = byteArrayOf('t'.code.toByte(), 'E'.code.toByte(), 'X'.code.toByte(), 't'.code.toByte())
            crc.update(typeBytes)
            crc.update(chunkData)
            // CRC32.value is a Long holding an unsigned 32-bit value, so shifting before toInt
            // keeps the high bytes intact.
            val crcValue = crc.value

            // 写入 CRC（4 字节，大端序）
            chunkBuffer.write((crcValue shr 24).toInt() and 0xFF)
            chunkBuffer.write((crcValue shr 16).toInt() and 0xFF)
            chunkBuffer.write((crcValue shr 8).toInt() and 0xFF)
            chunkBuffer.write(crcValue.toInt() and 0xFF)

            return chunkBuffer.toByteArray()
        } catch (e: Exception) {
            // An empty array is written as nothing by the callers, so a failing entry is simply
            // omitted from the output.
            Log.e("PngMetadataInserterRaw", "Failed to create text chunk", e)
            return ByteArray(0)
        }
    }

    /**
     * 嵌入元数据到图片
     * 如果图片不是 PNG，尝试转换为 PNG
     * @param imagePath 图片路径
     * @param metadata 元数据键值对
     * @return 包含元数据的图片路径，如果转换失败则返回原图片路径
     */
    fun embedMetadata(imagePath: String, metadata: Map<String, String>): String {
        // pngPath stays null until step one finds or produces a PNG, and success becomes true only
        // after the file has been rewritten.
        var pngPath: String? = null
        var success = false

        // 第一步：检查图片是否为 PNG 格式，如果不是则转换为 PNG
        try {
            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                Log.e("PngMetadataInserterRaw", "Source file does not exist: $imagePath")
            } else {
                // 读取文件前 8 个字节以检查是否为 PNG
                val headerStream = FileInputStream(imageFile)
                val header = ByteArray(8)
                // A file shorter than eight bytes leaves zeros in header, so the signature check
                // fails and the decode path is taken.
                headerStream.read(header)
                headerStream.close()

                // The format is judged by content, not extension, so a PNG named .jpg is kept at
                // its own path and rewritten there.
                if (isPngSignature(header)) {
                    // 已经是 PNG 格式
                    pngPath = imagePath
                } else {
                    // 不是 PNG 格式，转换为 PNG
                    val bitmap = BitmapFactory.decodeFile(imagePath)
                    if (bitmap == null) {
                        Log.e("PngMetadataInserterRaw", "Failed to decode bitmap from file: $imagePath")
                    } else {
                        // 确定输出路径
                        val outputPath = if (imagePath.lowercase(Locale.ROOT).endsWith(".png")) {
                            // A non-PNG file whose name already ends in .png is overwritten in
                            // place with the re-encoded image.
                            imagePath
                        } else {
                            // Swaps the last extension, e.g. "/x/photo.jpg" becomes
                            // "/x/photo.png". A path with no dot makes lastIndexOf return -1,
                            // substring throws, and the catch below leads to returning the
                            // original path.
                            imagePath.substring(0, imagePath.lastIndexOf(".")) + ".png"
                        }

                        val outputFile = File(outputPath)
                        if (!outputFile.exists()) {
                            outputFile.createNewFile()
                        }

                        val outputStream = FileOutputStream(outputFile)
                        // PNG is lossless, so the quality argument has no effect on the output.
                        val result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        outputStream.close()

                        if (!result) {
                            Log.e("PngMetadataInserterRaw", "Failed to convert image to PNG format")
                        } else {
                            pngPath = outputPath
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("PngMetadataInserterRaw", "Failed to validate and convert image to PNG", e)
        }

        // Any failure in step one leaves the file untouched and returns the caller's own path.
        if (pngPath == null) {
            Log.e("PngMetadataInserterRaw", "Failed to validate or convert image to PNG format")
            return imagePath
        }

        // 第二步：验证 PNG 数据并插入元数据
        try {
            val pngFile = File(pngPath)
            if (pngFile.exists()) {
                // 读取 PNG 字节
                val inputStream = FileInputStream(pngFile)
                val bytes = ByteArrayOutputStream()
                val buffer = ByteArray(4096)
                var bytesRead: Int

                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    bytes.write(buffer, 0, bytesRead)
                }
                inputStream.close()

                // The whole file is held in memory, and its signature is checked again before
                // chunks are parsed.
                val pngData = bytes.toByteArray()

                // 验证 PNG 签名
                if (!isPngSignature(pngData)) {
                    Log.e("PngMetadataInserterRaw", "Invalid PNG signature")
                    return imagePath
                }

                // 插入文本块
                val result = insertTextChunks(pngData, metadata)
                // A null result means insertTextChunks threw. Otherwise the rebuilt bytes replace
                // the file at pngPath.
                if (result != null) {
                    val outFile = File(pngPath)
                    val outputStream = FileOutputStream(outFile)
                    outputStream.write(result)
                    outputStream.close()
                    success = true
                } else {
                    Log.e("PngMetadataInserterRaw", "Failed to insert text chunks")
                }
            } else {
                Log.e("PngMetadataInserterRaw", "Source file does not exist: $pngPath")
            }
        } catch (e: Exception) {
            Log.e("PngMetadataInserterRaw", "Failed to insert metadata into PNG file", e)
        }

        return if (success) pngPath else imagePath
    }

    /**
     * Walks the chunks starting at byte 8. Once the length and type have been read, index points
     * at the data, so a full chunk is the length + 12 bytes starting at index - 8. New text chunks
     * go right after IHDR.
     */
    private fun insertTextChunks(pngData: ByteArray, metadata: Map<String, String?>): ByteArray? {
        return try {
            val outputStream = ByteArrayOutputStream()
            outputStream.write(PNG_SIGNATURE) // 写入 PNG 签名

            var index = 8 // 跳过 PNG 签名
            var textChunksInserted = false

            while (index < pngData.size) {
                // Trailing bytes too short to form a length or type field end the walk and are not
                // copied.
                if (index + 4 > pngData.size) break

                // 读取 chunk 长度
                val lengthBytes = pngData.copyOfRange(index, index + 4)
                val length = ((lengthBytes[0].toInt() and 0xFF) shl 24) or
                        ((lengthBytes[1].toInt() and 0xFF) shl 16) or
                        ((lengthBytes[2].toInt() and 0xFF) shl 8) or
                        (lengthBytes[3].toInt() and 0xFF)
                index += 4

                if (index + 4 > pngData.size) break

                // 读取 chunk 类型
                val typeBytes = pngData.copyOfRange(index, index + 4)
                // The type is packed into an Int so it can be compared against the four-character
                // codes given in the comments below.
                val chunkType = ((typeBytes[0].toInt() and 0xFF) shl 24) or
                        ((typeBytes[1].toInt() and 0xFF) shl 16) or
                        ((typeBytes[2].toInt() and 0xFF) shl 8) or
                        (typeBytes[3].toInt() and 0xFF)
                index += 4

                // IHDR 为 0x49484452，IDAT 为 0x49444154
                if (chunkType == 0x49484452 && !textChunksInserted) {
                    // 写入 IHDR（当前位置）
                    outputStream.write(pngData, index - 8, length + 8 + 4) // 长度 4 字节 + 类型 4 字节 + 数据 + CRC 4 字节
                    // Moving past the data and the 4-byte CRC lands on the next chunk's length.
                    // For example, a 13-byte IHDR is copied as 25 bytes, and index moves from 16
                    // to 33.
                    index += 4 + length // 跳过已处理的数据

                    // 立即在 IHDR 后插入文本块
                    for ((keyword, text) in metadata) {
                        // A null value is written as empty text.
                        val textChunk = createTextChunk(keyword, text ?: "")
                        outputStream.write(textChunk)
                    }
                    textChunksInserted = true
                } else {
                    // 其他 chunk 直接写入
                    // 如果是 tEXt chunk 且关键字已存在，跳过它
                    if (chunkType == 0x74455874) { // tEXt
                        if (index + length <= pngData.size) {
                            val chunkData = ByteArray(length)
                            System.arraycopy(pngData, index, chunkData, 0, length)

                            // 找到第一个空字节（0x00）作为关键字和文本之间的分隔符
                            val separatorIndex = chunkData.indexOfFirst { it == 0x00.toByte() }
                            // Requiring a separator index above zero needs a non-empty keyword.
                            // Chunks with no zero byte, or a leading zero byte, fall through and
                            // are copied unchanged.
                            if (separatorIndex > 0) {
                                val keyword = String(chunkData, 0, separatorIndex, charset("ISO-8859-1"))
                                // An existing tEXt chunk whose keyword exactly matches a new key
                                // (case-sensitive) is dropped, so that key keeps only the value
                                // inserted after IHDR.
                                if (!metadata.containsKey(keyword)) {
                                    outputStream.write(pngData, index - 8, length + 8 + 4)
                                }
                                // index advances whether the old chunk was kept or dropped.
                                index += 4 + length
                                continue
                            }
                        }
                    }
                    outputStream.write(pngData, index - 8, length + 8 + 4)
                    index += 4 + length // 跳过已处理的数据
                }

                // 若此前未插入，则在第一个 IDAT 之后插入文本块
                if (chunkType == 0x49444154 && !textChunksInserted) {
                    for ((keyword, text) in metadata) {
                        val textChunk = createTextChunk(keyword, text ?: "")
                        outputStream.write(textChunk)
                    }
                    outputStream.write(pngData, index - 8, length + 8 + 4)
                    textChunksInserted = true
                    index += 4 + length // 跳过已处理的数据
                }
            }

            outputStream.toByteArray()
        } catch (e: Exception) {
            Log.e("PngMetadataInserterRaw", "Failed to insert text chunks", e)
            // A null return tells embedMetadata to leave the file as it was.
            null
        }
    }

    /**
     * 检查文件头是否为 PNG 签名
     */
    private fun isPngSignature(header: ByteArray): Boolean {
        // Inputs shorter than the signature, such as an empty file, are rejected before indexing.
        if (header.size < 8) return false

        for (i in 0 until 8) {
            if (header[i] != PNG_SIGNATURE[i]) {
                return false
            }
        }
        return true
    }
}
