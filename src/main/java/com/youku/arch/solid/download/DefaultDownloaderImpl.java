/*
 * Fetches one DownloadItem over HTTP into outputFolder by writing the body to a sibling
 * "<outputName>.tmp" file and moving it to outputName only after the whole body has been read, so
 * a cut-off transfer never sits under the final name. Every failure is thrown as an IOException
 * rather than returned, and the item's md5 is not checked here.
 */
package com.youku.arch.solid.download;

import android.text.TextUtils;

import com.youku.arch.solid.log.SLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads with HttpURLConnection into a ".tmp" file, which is renamed to the output name
 * once complete.
 */
public class DefaultDownloaderImpl implements IDownloader {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    @Override
    public File download(DownloadItem item) throws IOException {
        if (TextUtils.isEmpty(item.url)) {
            throw new IOException("empty url for " + item.outputName);
        }
        File folder = new File(item.outputFolder);
        // Fails only when the folder is missing and cannot be created; an existing directory skips
        // mkdirs.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't create " + folder);
        }
        File outputFile = new File(folder, item.outputName);
        File tmpFile = new File(folder, item.outputName + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            // getResponseCode sends the request; only 200 counts as success, so a 404 or 206
            // throws before any tmp file is opened.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " for " + item.url);
            }
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed and nulled before the rename so the buffered bytes reach the file and the
            // finally block does not close it again.
            out.close();
            out = null;
            // An older file of the same name is removed first, because renameTo may fail when the
            // target already exists.
            if (outputFile.exists() && !outputFile.delete()) {
                throw new IOException("can't replace " + outputFile);
            }
            if (!tmpFile.renameTo(outputFile)) {
                throw new IOException("can't rename " + tmpFile + " to " + outputFile);
            }
            SLog.logger.d("download", "--> downloaded " + item.url + " to " + outputFile);
            return outputFile;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on success and failure alike; after a successful rename the tmp file is gone,
            // so this only clears what a failed or partial download left behind.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }
}
