package com.bytedance.hume.readapk;

import android.util.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (the v2 signature block placed just before the ZIP central
 * directory). Its layout: an 8-byte size, then ID-value pairs (8-byte length, 4-byte ID, value),
 * then the 8-byte size again and the 16-byte magic "APK Sig Block 42". All numbers are
 * little-endian.
 */
public class ApkSigningBlockUtils {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * Returns the whole signing block (position 0, little-endian) and its offset in the file.
     * Throws IOException when the file has no ZIP end record or no signing block.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel) throws IOException {
        long centralDirOffset = findCentralDirOffset(fileChannel);
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new IOException("APK too small for APK Signing Block");
        }
        ByteBuffer footer = readFully(fileChannel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new IOException("No APK Signing Block before ZIP Central Directory");
        }
        long blockSizeInFooter = footer.getLong(0);
        if (blockSizeInFooter < footer.capacity() || blockSizeInFooter > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + blockSizeInFooter);
        }
        int totalSize = (int) (blockSizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = readFully(fileChannel, blockOffset, totalSize);
        if (block.getLong(0) != blockSizeInFooter) {
            throw new IOException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.create(block, blockOffset);
    }

    /**
     * Maps each ID of the signing block to its value. Each value shares the block's array, with
     * the value bytes between its position and limit.
     */
    public static Map<Integer, ByteBuffer> readIdValues(ByteBuffer apkSigningBlock) throws IOException {
        ByteBuffer pairs = sliceFromTo(apkSigningBlock, 8, apkSigningBlock.capacity() - 24);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new IOException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long len = pairs.getLong();
            if (len < 4 || len > Integer.MAX_VALUE) {
                throw new IOException("APK Signing Block entry #" + entryCount + " size out of range: " + len);
            }
            int next = pairs.position() + (int) len;
            if (len > pairs.remaining()) {
                throw new IOException("APK Signing Block entry #" + entryCount + " size out of range: " + len
                        + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            idValues.put(id, sliceFromTo(pairs, pairs.position(), next));
            pairs.position(next);
        }
        return idValues;
    }

    /** Finds the End of Central Directory record, allowing a ZIP comment of up to 65535 bytes. */
    private static long findCentralDirOffset(FileChannel fileChannel) throws IOException {
        long fileSize = fileChannel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory record");
        }
        int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = readFully(fileChannel, fileSize - EOCD_MIN_SIZE - maxCommentSize,
                EOCD_MIN_SIZE + maxCommentSize);
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int eocdPos = maxCommentSize - commentSize;
            if (tail.getInt(eocdPos) == EOCD_SIGNATURE
                    && (tail.getShort(eocdPos + 20) & 0xffff) == commentSize) {
                return tail.getInt(eocdPos + 16) & 0xffffffffL;
            }
        }
        throw new IOException("ZIP End of Central Directory record not found");
    }

    private static ByteBuffer readFully(FileChannel fileChannel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (fileChannel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }

    private static ByteBuffer sliceFromTo(ByteBuffer source, int start, int end) {
        int originalPosition = source.position();
        int originalLimit = source.limit();
        try {
            source.position(0);
            source.limit(end);
            source.position(start);
            return source.slice().order(ByteOrder.LITTLE_ENDIAN);
        } finally {
            source.position(0);
            source.limit(originalLimit);
            source.position(originalPosition);
        }
    }
}
