/*
 * Keeps two subtitle font files, the rare font as .ttf and the standard font as .otf, in a font
 * folder under the app files directory. Their names, download URLs and expected MD5 digests come
 * from configuration with OPRFontConst as fallback, and loadFontConfig rewrites these shared
 * fields on each call. isSubtitleFontReady verifies both files against their digests. When they
 * fail and the new font strategy is off, it calls initFonts, which queues a background task that
 * downloads any missing or mismatched file again; that task locks on the shared instance.
 */
package com.youku.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;
import com.youku.middlewareservice.provider.task.TaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OPRSubtitleFontUtils {
    /**
     * volatile so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    public volatile static OPRSubtitleFontUtils instance;
    public String rareFontName = OPRFontConst.RARE_FONT_NAME;
    public String rareFontUrl = OPRFontConst.RARE_FONT_URL;
    public String rareFontMd5 = OPRFontConst.RARE_FONT_MD5;
    public String standardFontName = OPRFontConst.STANDARD_FONT_NAME;
    public String standardFontUrl = OPRFontConst.STANDARD_FONT_URL;
    public String standardFontMd5 = OPRFontConst.STANDARD_FONT_MD5;
    public String rareFontFilePath = "";
    public String standardFontFilePath = "";

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null.
     */
    public static OPRSubtitleFontUtils getInstance() {
        if (instance == null) {
            synchronized (OPRSubtitleFontUtils.class) {
                if (instance == null) {
                    instance = new OPRSubtitleFontUtils();
                }
            }
        }
        return instance;
    }

    //预加载字库, 从配置获取字库信息
    public void initFonts(final Context context) {
        try {
            // Config and paths are loaded on the calling thread before the task is queued, so the
            // task reads fields already set.
            loadFontConfig(context);
            TaskRunnerProviderProxy.createGroup("OPR", 2);
            TaskRunnerProviderProxy.runTask("OPR", "OPRSubtitleModule", TaskType.CPU, Priority.IMMEDIATE, new Runnable() {
                @Override
                public void run() {
                    // Locking the instance keeps two queued tasks from downloading into the same
                    // files at once.
                    synchronized (OPRSubtitleFontUtils.this) {
                        if (!TextUtils.isEmpty(rareFontFilePath)) {
                            File file = new File(rareFontFilePath);
                            // A file is fetched again when it is absent or its computed MD5
                            // differs from the configured one, so a partial earlier download is
                            // replaced.
                            if (!file.exists() || !OPRUtils.getFileMD5(rareFontFilePath).equals(rareFontMd5)) {
                                downloadFont(rareFontName, rareFontUrl, rareFontMd5, rareFontFilePath);
                            }
                        } else {
                            OprLogUtils.TLogPrintWithLogcat("OPR_v3_SubtitleFontUtils", "mRareFontFilePath is: " + rareFontFilePath);
                        }

                        if (!TextUtils.isEmpty(standardFontFilePath)) {
                            File file = new File(standardFontFilePath);
                            if (!file.exists() || !OPRUtils.getFileMD5(standardFontFilePath).equals(standardFontMd5)) {
                                downloadFont(standardFontName, standardFontUrl, standardFontMd5, standardFontFilePath);
                            }
                        } else {
                            OprLogUtils.TLogPrintWithLogcat("OPR_v3_SubtitleFontUtils", "mStandardFontFilePath is: " + standardFontFilePath);
                        }

                    }
                }
            });

        } catch (Throwable t) {
            // Any failure while loading config or queuing the task is printed and not passed on to
            // the caller.
            t.printStackTrace();
        }
    }


    /**
     * True only when the config value is exactly "1"; the default "0", an empty value or any other
     * text gives false.
     */
    public boolean isNewFontStrategyEnabled() {
        String useNewFontControl = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_font", "enable_new_font_strategy", "0");
        return !(TextUtils.isEmpty(useNewFontControl) || !useNewFontControl.equals("1"));
    }

    /**
     * Each call overwrites all six config fields and both paths; the rare path always ends in .ttf
     * and the standard in .otf, whatever the URL holds.
     */
    public final void loadFontConfig(Context context) {
        rareFontName = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_rare", "font_name", OPRFontConst.RARE_FONT_NAME);
        rareFontUrl = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_rare", "font_url", OPRFontConst.RARE_FONT_URL);
        rareFontMd5 = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_rare", "font_md5", OPRFontConst.RARE_FONT_MD5);
        standardFontName = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_standard", "font_name", OPRFontConst.STANDARD_FONT_NAME);
        standardFontUrl = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_standard", "font_url", OPRFontConst.STANDARD_FONT_URL);
        standardFontMd5 = ApsConfigUtils.getInstance().getConfig(
                "ns_opr2_subtitle_standard", "font_md5", OPRFontConst.STANDARD_FONT_MD5);
        String localFileRootPath = "";
        // When context or its files directory is null the root stays empty, so each path begins
        // directly with "/" and the name.
        if (context != null && context.getFilesDir() != null) {
            localFileRootPath = context.getFilesDir().getAbsolutePath() + "/font";
        }
        File file = new File(localFileRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        rareFontFilePath = localFileRootPath + "/" + rareFontName + ".ttf";
        standardFontFilePath = localFileRootPath + "/" + standardFontName + ".otf";
    }

    /**
     * Returns without doing anything when the name, URL or MD5 is empty; the MD5 is only required
     * here, and the caller's next digest comparison decides whether the written file is usable.
     */
    public final void downloadFont(String fontName, String fontUrl, String fontMd5, String fontFilePath) {
        OprLogUtils.TLogPrintWithLogcat("OPR_v3_SubtitleFontUtils", "fontUrl: " + fontUrl + ", fontFilePath: " + fontFilePath);
        if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontUrl) || TextUtils.isEmpty(fontMd5)) {
            return;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        java.io.File f = null;
        try {
            f = new java.io.File(fontFilePath);
            HttpURLConnection connection = (HttpURLConnection) new URL(fontUrl).openConnection();
            // The 3000 ms limit bounds connecting and each read.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            inputStream = connection.getInputStream();
            // Output goes straight to the final path, so an interrupted transfer leaves a
            // truncated file there.
            fileOutputStream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 读取下载后的文件大小，结果未使用
                f.length();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reloads config first so digests and paths reflect current values; the standard font is
     * checked only after the rare one matches, so its logged MD5 stays empty when the rare check
     * fails.
     */
    public boolean isSubtitleFontReady() {
        boolean rareFontReady = false;
        boolean standardFontReady = false;
        // These locals hold the computed digests of the font files.
        String rareFileMd5 = "";
        String standardFileMd5 = "";
        try {
            Context context = OPRUtils.getContext();
            loadFontConfig(context);

            if (!TextUtils.isEmpty(rareFontFilePath)) {
                File file = new File(rareFontFilePath);
                if (file.exists()) {
                    rareFileMd5 = OPRUtils.getFileMD5(rareFontFilePath);
                    rareFontReady = rareFileMd5.equals(this.rareFontMd5);
                }
            }

            if (rareFontReady) {
                if (!TextUtils.isEmpty(standardFontFilePath)) {
                    File file = new File(standardFontFilePath);
                    if (file.exists()) {
                        standardFileMd5 = OPRUtils.getFileMD5(standardFontFilePath);
                        standardFontReady = standardFileMd5.equals(this.standardFontMd5);
                    }
                }
            }

            boolean ready = rareFontReady && standardFontReady;
            OprLogUtils.TLogPrintWithLogcat("OPR_v3_SubtitleFontUtils", "isSubtitleFontReady: " + ready +
                    ", mRareFontFilePath: " + rareFontFilePath + ", rareMd5: " + rareFileMd5 +
                    ", mStandardFontFilePath: " + standardFontFilePath + ", standardMd5: " + standardFileMd5);
            // Example: the rare file matches but the standard file is missing, so ready is false,
            // and with the strategy flag not "1" initFonts queues a download; the method still
            // returns false at once.
            if (!ready) {
                if (!isNewFontStrategyEnabled()) {
                    initFonts(context);
                }
            }
            return ready;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached only after a throw; returns what both flags held at that point, so false unless
        // both checks had already passed.
        return rareFontReady && standardFontReady;

    }

}
