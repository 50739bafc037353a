/*
 * Turns a zipped library into a plain file by unpacking only the first entry of the archive into
 * the output directory and returning that file. The output directory is created when missing, and
 * the entry path is checked to stay inside it. The bytes are then copied through an 8 KB buffer. A
 * bad archive, a rejected path or a write error is logged at error level and reported as a null
 * result rather than thrown.
 */
package com.youku.arch.solid.processor;

import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class DefaultZipProcessor implements ISoProcessor {

    @Override
    public File handleSoFile(File inputFile, File outputDir) {
        // Null input or output yields null; a missing output directory is created, and the result
        // of that attempt is not checked.
        if (inputFile != null && outputDir != null) {
            if (!outputDir.exists()) {
                ZipUtil.ensureDirectory(outputDir);
            }
        } else {
            return null;
        }
        ZipFile zipFile = null;
        InputStream in = null;
        OutputStream out = null;
        File soFile = null;
        try {
            zipFile = new ZipFile(inputFile);
            Enumeration<? extends ZipEntry> entryEnumeration = zipFile.entries();
            // 只解压第一个条目
            if (entryEnumeration.hasMoreElements()) {
                ZipEntry entry = entryEnumeration.nextElement();
                // Backslashes become slashes so Windows-style entry names resolve as subfolders of
                // outputDir.
                String entryFileName = entry.getName().replace("\\", "/");
                soFile = new File(outputDir, entryFileName);
                // The canonical path check rejects names such as ../x that would land outside
                // outputDir; the throw is caught below and turns into a null result.
                if (!isInsideDirectory(outputDir, soFile)) {
                    soFile = null;
                    throw new IOException("Zip entry is outside the target directory: " + entryFileName);
                }
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(soFile));
                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (ZipException e) {
            SLog.logger.e("processor", "An exception occurred during zip decompression#1. " + e.toString());
            return null;
        } catch (IOException e) {
            SLog.logger.e("processor", "An exception occurred during zip decompression#2. " + e.toString());
            return null;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }

                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                SLog.logger.e("processor", "An exception occurred during zip decompression#3. " + e.toString());
            }
        }
        // An archive with no entries leaves soFile null, so null is returned.
        return soFile != null && soFile.exists() ? soFile : null;
    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling like /data/lib2 from matching base /data/lib by
        // prefix alone.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public String getMethodId() {
        return "zip";
    }
}
