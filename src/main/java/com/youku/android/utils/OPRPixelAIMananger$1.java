/*
 * Background job that makes sure the PixelAI segment model exists on disk. While holding the
 * manager's lock it checks readiness, and only if that fails does it download the model zip from
 * the configured URL (with a built-in default) into the app files directory. It then extracts the
 * zip into the PixelAISegment folder beside it. The manager supplies the directory path, the
 * readiness check and the extraction, so the layout rules live there.
 */
package com.youku.android.utils;

import android.content.Context;

import com.youku.media.arch.instruments.ConfigFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class OPRPixelAIMananger$1 implements Runnable {
    public final OPRPixelAIMananger manager;
    public final Context context;

    public OPRPixelAIMananger$1(OPRPixelAIMananger manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        OPRPixelAIMananger manager = this.manager;
        Context context = this.context;
        // Locking the shared manager and checking readiness inside the lock lets a second queued
        // job see the finished files and skip the download.
        synchronized (manager) {
            try {
                if (!manager.isPixelAIFilesReady(context)) {
                    // The URL is read from configuration on every run, so a changed value takes
                    // effect on the next download.
                    String pixelAiUrl = ConfigFetcher.getInstance().getConfig("ns_dna2_opr2", "player_pixelai_url", "https://models.example/config/PixelAISegment.zip");
                    String filesDirPath = manager.getFilesDirPath(context);
                    String zipFilePath = filesDirPath + "/PixelAISegment.zip";
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    File file = null;
                    try {
                        File rootDir = new File(filesDirPath);//本地根路径
                        if (!rootDir.exists()) {
                            rootDir.mkdirs();
                        }
                        file = new File(zipFilePath);
                        HttpURLConnection connection = (HttpURLConnection) new URL(pixelAiUrl).openConnection();
                        // The 3000 ms limit bounds both connecting and each read.
                        connection.setConnectTimeout(3000);
                        connection.setReadTimeout(3000);
                        inputStream = connection.getInputStream();
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        // Closing here releases the zip file before extraction reads it; the
                        // finally block closes again so streams are also released when the copy
                        // fails.
                        fileOutputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        // A failed download is only printed, and extraction is still attempted on
                        // whatever file was written.
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                        }
                    }

                    // An unzip failure is printed and the partial output removed. The next readiness
                    // check then fails, which allows this job to run again.
                    try {
                        manager.unzip(file, filesDirPath + "/PixelAISegment");
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleteRecursively(new File(filesDirPath + "/PixelAISegment"));
                    }
                }
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Deletes children before the directory itself, since File.delete removes only empty
     * directories; listFiles returns null for a plain file or missing path, which ends the
     * recursion.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }
}
