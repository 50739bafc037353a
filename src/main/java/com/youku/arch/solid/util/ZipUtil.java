/*
 * Unpacks a whole archive, sending entries ending in .so to the ABI directory and all others to
 * the library directory. It returns a map from each shortened entry file name to its output file.
 * Each entry is checked to stay inside its target directory, parent folders are created as needed,
 * and existing files are overwritten. A path that escapes its target aborts the walk with an
 * IOException, and the archive is still closed.
 */
package com.youku.arch.solid.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩工具类
 */
public final class ZipUtil {

    /**
     * 保证目录存在
     */
    public static boolean ensureDirectory(File path) {
        boolean result = false;
        if (path != null) {
            // True only for an existing directory or a successful mkdirs; an existing plain file
            // or null gives false.
            result = path.exists() ? path.isDirectory() : path.mkdirs();
        }
        return result;
    }

    /**
     * 提取Zip中指定的文件/目录到特定目录
     */
    public static boolean extractEntry(Map<String, File> fileMap, ZipFile zipFile, ZipEntry zipEntry,
                                       String libDir, String entryName) throws IOException {
        File outputFile = new File(libDir, entryName);
        if (!isInsideDirectory(new File(libDir, ""), outputFile)) {
            throw new IOException("Zip entry is outside the target directory: " + entryName);
        }
        // The entry is registered in the map before any disk work, so it appears even if
        // extraction then fails; a later entry with the same shortened name replaces it.
        String simpleSoName = SoFileNameUtil.shortenSoName(outputFile.getName());
        fileMap.put(simpleSoName, outputFile);
        if (zipEntry.isDirectory()) {
            return ensureDirectory(outputFile);
        }
        boolean result = false;
        if (outputFile.exists()) {
            // An existing file is reused and truncated by the stream below; an existing directory
            // at that path makes the extract fail.
            result = outputFile.isFile();
        } else if (ensureDirectory(outputFile.getParentFile())) {
            try {
                result = outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!result) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buffer = new byte[8 * 1024];
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closing here and nulling the fields lets close errors propagate while stopping the
            // finally block from closing twice.
            in.close();
            in = null;
            out.close();
            out = null;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return true;
    }

    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public static Map<String, File> extractZip(File archive, String libDir, String abiDir)
            throws IOException {
        // A null archive, or both target directories null, gives null instead of an empty map.
        if (archive == null || (libDir == null && abiDir == null)) {
            return null;
        }
        Map<String, File> fileMap = new HashMap<String, File>();
        ZipFile zipFile = new ZipFile(archive);
        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        String entryName = null;
        try {
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                entryName = zipEntry.getName().replace("\\", "/");
                if (entryName.endsWith(".so")) {
                    // The boolean result of extractEntry is ignored, so only thrown exceptions
                    // stop the loop.
                    extractEntry(fileMap, zipFile, zipEntry, abiDir, entryName);
                    continue;
                }
                extractEntry(fileMap, zipFile, zipEntry, libDir, entryName);
            }
        } finally {
            zipFile.close();
            zipFile = null;
        }
        return fileMap;
    }

}
