/*
 * Static helpers for several libraries: a Glide cache-key updater, builders that start or extend
 * Compose vector paths, chains that add four names to metric sets, logging wrappers, and small
 * integer and substring arithmetic. The methods share no state. Helpers that take a PathBuilder
 * change it in place. Those that return nodes return the builder's whole node list, including
 * nodes added before the call.
 */
package app.utils

import android.util.Log

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode

import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.bumptech.glide.load.Option
import com.huawei.hms.support.log.HMSLog
import com.taobao.tao.log.TLogInitializer
import com.taobao.tao.log.monitor.TLogMonitor

import io.flutter.embedding.android.`KeyboardMap$1`
import io.flutter.embedding.android.`KeyboardMap$2`

import java.security.MessageDigest

object DigestCacheKeyUpdater : Option.CacheKeyUpdater<Byte> {
    // Only the key bytes go into the digest; the option value is ignored
    override fun update(keyBytes: ByteArray, value: Byte, digest: MessageDigest) {
        // Two options with the same key bytes but different values therefore add the same bytes to
        // the digest.
        digest.update(keyBytes)
    }

    @JvmStatic
    fun scaledDifference(first: Int, second: Int, total: Int, divisor: Int): Int {
        // Integer division truncates toward zero, so first=3, second=4, total=20, divisor=3 gives
        // (20-12)/3 = 8/3 = 2. A zero divisor throws ArithmeticException, and first*second wraps
        // on Int overflow.
        return (total - first * second) / divisor
    }

    @JvmStatic
    fun pathStartingAt(x: Float, y: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        return builder
    }

    @JvmStatic
    fun pathWithRelativeLine(x: Float, y: Float, dx: Float, dy: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x, y)
        builder.lineToRelative(dx, dy)
        return builder
    }

    @JvmStatic
    fun addDimensions(set: DimensionSet, first: String, second: String, third: String, fourth: String): DimensionSet {
        return set.addDimension(first).addDimension(second).addDimension(third).addDimension(fourth)
    }

    @JvmStatic
    fun addMeasures(set: MeasureSet, first: String, second: String, third: String, fourth: String): MeasureSet {
        return set.addMeasure(first).addMeasure(second).addMeasure(third).addMeasure(fourth)
    }

    @JvmStatic
    fun logErrorAndGetMonitor(tag: String, message: String, e: Exception): TLogMonitor {
        // The error is logged before the monitor lookup, so it is recorded even if that lookup
        // fails.
        Log.e(tag, message, e)
        return TLogInitializer.getInstance().gettLogMonitor()
    }

    @JvmStatic
    fun putAndReturn(value: Long, map: `KeyboardMap$1`, key: Long?, result: Long): Long? {
        map.put(key, value)
        // Returns result, not the stored value or any previous mapping.
        return result
    }

    @JvmStatic
    fun putAndReturn(value: Long, map: `KeyboardMap$2`, key: Long?, result: Long): Long? {
        map.put(key, value)
        return result
    }

    @JvmStatic
    fun substringToLengthPlus(text: String, endOffset: Int, start: Int): String {
        // The end index is length plus endOffset: "abcdef" with endOffset -2 and start 1 gives
        // substring(1, 4) = "bcd". A positive endOffset throws StringIndexOutOfBoundsException.
        return text.substring(start, text.length + endOffset)
    }

    @JvmStatic
    fun twoRelativeLinesAndClose(builder: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float): List<PathNode> {
        builder.lineToRelative(dx1, dy1)
        builder.lineToRelative(dx2, dy2)
        builder.close()
        return builder.nodes
    }

    @JvmStatic
    fun lineVerticalAndClose(builder: PathBuilder, x: Float, y: Float, dy: Float) {
        builder.lineTo(x, y)
        builder.verticalLineToRelative(dy)
        builder.close()
    }

    @JvmStatic
    fun moveHorizontalVertical(builder: PathBuilder, x: Float, y: Float, dx: Float, dy: Float) {
        builder.moveTo(x, y)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
    }

    @JvmStatic
    fun logHmsError(e: Exception, builder: StringBuilder, tag: String) {
        // The message is appended to the caller's builder and stays there after the call; a null
        // message appears as "null".
        builder.append(e.message)
        HMSLog.e(tag, builder.toString())
    }

    @JvmStatic
    fun pathWithLine(x1: Float, y1: Float, x2: Float, y2: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(x1, y1)
        builder.lineTo(x2, y2)
        return builder
    }

    @JvmStatic
    fun substringToLengthMinus(text: String, trimCount: Int, start: Int): String {
        // For "abcdef" with trimCount 2 and start 1, the end is 6-2 = 4, giving "bcd". It throws
        // if trimCount exceeds length minus start.
        return text.substring(start, text.length - trimCount)
    }

    @JvmStatic
    fun twoLinesAndClose(builder: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
        builder.lineTo(x1, y1)
        builder.lineTo(x2, y2)
        builder.close()
        return builder.nodes
    }

    @JvmStatic
    fun logOpenSdkError(e: Exception, builder: StringBuilder, tag: String) {
        builder.append(e.message)
        com.tencent.mm.opensdk.utils.Log.e(tag, builder.toString())
    }

    @JvmStatic
    fun reflectiveCurveAndClose(builder: PathBuilder, x1: Float, y1: Float, x2: Float, y2: Float): List<PathNode> {
        builder.reflectiveCurveToRelative(x1, y1, x2, y2)
        builder.close()
        return builder.nodes
    }
}
