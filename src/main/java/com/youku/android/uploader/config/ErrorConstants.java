/*
 * Error codes for upload failures, each kept as a string constant with a Chinese message in a
 * lookup map, plus a separate set of business error code strings.
 */
package com.youku.android.uploader.config;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ErrorConstants {

    //MD5错误
    public static final String MD5_FAIL = "20002";

    //文件错误
    public static final String FILE_ERROR = "20001";

    //网络异常
    public static final String NO_NETWORK_ERROR = "20003";

    //ossClient初始化失败
    public static final String OSS_SDK_INIT_ERROR = "20007";

    //ossClient错误
    public static final String OSS_SDK_ERROR = "20006";

    //json解析失败
    public static final String JSON_PARSE_FAIL_ERROR = "20005";

    //视频时长错误
    public static final String VIDEO_DURING_ERROR = "20008";

    /**
     * Filled by double-brace initialization, which makes an anonymous HashMap subclass; the map is
     * public and mutable, so callers can add or replace entries.
     */
    public static final Map<String, String> errorMessages = new HashMap<String, String>() {
        {
            put(FILE_ERROR, "文件错误");
            put(NO_NETWORK_ERROR, "无网络");
            put(MD5_FAIL, "MD5失败");
            put(OSS_SDK_INIT_ERROR, "OssClient初始化失败");
            put((JSON_PARSE_FAIL_ERROR), "json解析失败");
            put((OSS_SDK_ERROR), "ossclient错误");
            put((VIDEO_DURING_ERROR), "视频时长错误");
        }
        ;
    };


    /**
     * Plain map lookup, so a code with no entry, such as "20004", or a null code yields null.
     */
    public static final String getErrorMessage(String errorcode) {

        return errorMessages.get(errorcode);
    }

    /**
     * Public, non-final and mutable, so other code may reassign or change it; each entry is the
     * text "ERROR_BIZ_" followed by a number.
     */
    public static Set<String> bizErrorCodes = new HashSet<String>() {
        {
            add("ERROR_BIZ_-417");
            add("ERROR_BIZ_-418");
            add("ERROR_BIZ_-303");
        }
    };

}
