/*
 * Reads channel data stored inside the installed APK and turns it into a channel id.
 * loadChannelInfo opens the file at the app's sourceDir and finds its APK signing block. It takes
 * the values stored under three integer ids and decodes them as UTF-8 into the static
 * channelInfos. When the first two slots are empty, it falls back to a comment at the end of the
 * file, framed by the CommentUtils magic. getChannelId runs the load on its first call, guarded by
 * the static isInit flag. It then reads slot 0 or 1 as a JSON object and returns its
 * "hume_channel_id" value, or "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bytedance.hume.readapk.util.CommentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HumeSDK {
    /**
     * Set by getChannelId after loadChannelInfo returns; while it is true, later calls reuse
     * channelInfos instead of reading the APK again.
     */
    public static volatile boolean isInit = false;
    /**
     * Slot i holds the text stored under KEYS[i]. Slots 0 and 1 are expected to be JSON for
     * getChannelId; slot 2 is trimmed at the end of loading.
     */
    public static String[] channelInfos = new String[3];

    public static void loadChannelInfo(Context context) {



        byte[][] rawChannelInfos = null;

        // Ids looked up in the signing block's id-value map; their order fixes which channelInfos
        // slot each value fills.
        final int[] KEYS = new int[]{0x99666666, 0x71777777, 0x71777778};
        final int channelArraySize = KEYS.length;

        RandomAccessFile mRandomAccessFile = null;
        FileChannel mFileChannel = null;
        Map<Integer, ByteBuffer> byteBufferMap = null;

        String sourceDir = null;

        // Any failure reading the application info is swallowed and leaves sourceDir null.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;

            }
        } catch (Throwable igonred) {;}

        if (TextUtils.isEmpty(sourceDir)) {
            // Gives every slot an empty string rather than null.
            channelInfos = new String[]{"", "", ""};

        }

        File sourceFile = new File(sourceDir);

        try {




            mRandomAccessFile = new RandomAccessFile(sourceFile, "r");
            mFileChannel = mRandomAccessFile.getChannel();
            // findApkSigningBlock yields a pair whose first part is the block contents;
            // readIdValues splits that into a map from integer id to value buffer.
            final ByteBuffer byteBuffer = ApkSigningBlockUtils.findApkSigningBlock(mFileChannel).first;

            final Map<Integer, ByteBuffer>  dataMap = ApkSigningBlockUtils.readIdValues(byteBuffer);

            // Assigned only when both steps succeed; after an IOException the map stays null and
            // no raw values are taken.
            byteBufferMap = dataMap;




        } catch (IOException e) {


        } finally {
            // The channel is closed before its file, and errors on close are ignored.
            if (mFileChannel != null) {
                try {
                    mFileChannel.close();
                } catch (IOException e) {

                }
            }
            if (mRandomAccessFile != null) {
                try {
                    mRandomAccessFile.close();
                } catch (IOException e) {

                }
            }
        }

        if (byteBufferMap != null) {
            rawChannelInfos = new byte[channelArraySize][];
            for (int i = 0; i < channelArraySize; i++) {
                ByteBuffer tmpBuffer = byteBufferMap.get(KEYS[i]);
                // An id absent from the block leaves its slot null, which later becomes "".
                if (tmpBuffer == null) {
                    continue;
                }



                final byte[] arrayBuffer = tmpBuffer.array();
                final int arrayOffset = tmpBuffer.arrayOffset();

                // Copies just the readable window of the buffer's backing array: with arrayOffset
                // 8, position 0 and limit 12, it copies indices 8 to 19, which is 12 bytes.
                final byte[] bytes = Arrays
                        .copyOfRange(arrayBuffer, arrayOffset + tmpBuffer.position(),
                                arrayOffset + tmpBuffer.limit());

                rawChannelInfos[i] = bytes;
            }
        }


        String[] subChannelInfos = null;
        if (rawChannelInfos != null) {
            subChannelInfos = new String[channelArraySize];
            for (int index = 0; index < channelArraySize; index++) {
                final byte[] rawData = rawChannelInfos[index];
                try {
                    if (rawData != null) {
                        final String data = new String(rawData, "UTF-8");

                        subChannelInfos[index] = data;
                    } else {
                        subChannelInfos[index] = "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }


        // With no signing-block data, the previous channelInfos stays in place: the initial array,
        // or the empty preset.
        if (subChannelInfos == null) {
            subChannelInfos = channelInfos;
        }

        channelInfos = subChannelInfos;

        // 渠道3检测
        if (channelInfos.length >= 2 && TextUtils.isEmpty(channelInfos[0]) && TextUtils.isEmpty(channelInfos[1])) {
            // Fallback used only when slots 0 and 1 are both empty; whatever it finds, including
            // "", goes into slot 0.
            String zipComent = "";

            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(sourceFile, "r");
                long fileSize = randomAccessFile.length();

                byte[] tempBytes = new byte[CommentUtils.magic.length];
                // The magic fills the last magic.length bytes, so with a 10-byte magic in a
                // 1000-byte file the read starts at 990.
                long tempPoint = fileSize - tempBytes.length;

                randomAccessFile.seek(tempPoint);
                randomAccessFile.readFully(tempBytes);

                // 文件末尾为魔数
                if (CommentUtils.isMagic(tempBytes)) {
                    // 魔数前2字节为Comment区域的长度
                    long countPoint = tempPoint - 2;
                    randomAccessFile.seek(countPoint);

                    // The tail layout is comment bytes, then a 2-byte length, then the magic.
                    short count = CommentUtils.readShort(randomAccessFile);

                    // Comment区域长度大于0
                    if (count > 0) {
                        // The comment ends just before the length field: with tempPoint 990,
                        // countPoint is 988, and a count of 20 reads bytes 968 to 987.
                        randomAccessFile.seek(countPoint - count);
                        byte[] commentBytes = new byte[count];
                        randomAccessFile.readFully(commentBytes);
                        zipComent = new String(commentBytes, "UTF-8");

                    }
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any exception above leaves zipComent as "", so slot 0 ends up empty.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (zipComent == null) {
                zipComent = "";
            }

            channelInfos[0] = zipComent;

        }

        // Strips two characters from each end of slot 2: "ab123cd" (length 7) becomes substring(2,
        // 5), "123". Values of four characters or fewer become "".
        if (channelInfos.length >= 3 && !TextUtils.isEmpty(channelInfos[2])) {
            int len = channelInfos[2].length();
            if (len > 4) {
                channelInfos[2] = channelInfos[2].substring(2, len - 2);
            } else {
                channelInfos[2] = "";
            }
        }
    }

    /**
     * Returns the "hume_channel_id" value from the first non-empty slot of 0 and 1, or "" when
     * there is no such slot, the JSON does not parse, or the key is absent or empty.
     */
    public static String getChannelId(Context context) {
        if (!isInit) {
            loadChannelInfo(context);
            isInit = true;
        }

        if (!isInit) {
            loadChannelInfo(context);
            isInit = true;
        }

        String content = "";

        // TextUtils.isEmpty treats null as empty, so null slots fall through to the next check.
        if (!TextUtils.isEmpty(HumeSDK.channelInfos[0])) {
            content = HumeSDK.channelInfos[0];
        } else if (!TextUtils.isEmpty(HumeSDK.channelInfos[1])) {
            content = HumeSDK.channelInfos[1];
        }

        Map<String, String> channelMap = null;

        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                // Copies every key's string value into a map; any parse error is printed and
                // leaves channelMap null.
                Iterator it = json.keys();
                Map<String, String> tmpMap = new HashMap<String, String>();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    tmpMap.put(key, json.getString(key));
                }
                channelMap = tmpMap;
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        String humeChannelId = "";

        if (channelMap != null && channelMap.size() > 0) {
            String key = "hume_channel_id";
            if (channelMap.containsKey(key)) {
                humeChannelId = channelMap.get(key);
            }
        }

        if (!TextUtils.isEmpty(humeChannelId)) {
            return humeChannelId;
        }

        return "";
    }
}
