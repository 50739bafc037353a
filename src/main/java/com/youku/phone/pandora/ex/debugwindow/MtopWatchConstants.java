/*
 * Holds the list of API names that MtopInfoView.recordMtopResponse accepts. The list is read as a
 * JSON string array from a file on external storage, or from the bundled raw resource when that
 * file does not exist.
 */
package com.youku.phone.pandora.ex.debugwindow;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.youku.arch.util.FileUtil;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.io.File;
import java.util.List;

public class MtopWatchConstants {

    public static String watchListPath = FileUtil.SD_PATH + File.separator + "youku" + File.separator + "mtop_api_watch_list.json";
    /**
     * Null until loadWatchList runs; each call replaces it.
     */
    public static List<String> mtopWatchList;

    public static void loadWatchList() {
        Logger.f("DebugConstant", "FileUtil.SD_PATH: " + FileUtil.SD_PATH);
        Logger.f("DebugConstant", "sMtopWatchListPath: " + watchListPath);

        File file = new File(watchListPath);
        String content;
        if (file.exists()) {
            byte[] bytes = FileUtil.readFile(watchListPath);
            // The bytes are decoded with the platform default charset.
            content = new String(bytes);
            Logger.f("DebugConstant", "从SD卡读取mtop_watch_list.json : " + content);
        } else {
            content = FileUtil.readFileFromRaw(AppInfoProviderProxy.getApplication(), R.raw.mtop_watch_list);
            Logger.f("DebugConstant", "SD卡不存在mtop_watch_list.json 默认内容: " + content);
        }

        // Expects a JSON array of strings; for example, ["x"] gives a one-element list.
        mtopWatchList = JSON.parseArray(content, String.class);
    }

}
