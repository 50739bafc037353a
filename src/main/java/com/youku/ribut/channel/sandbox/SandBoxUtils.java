/*
 * Helpers for browsing the app's private data directory: dataDir holds its path, listSortedFiles
 * lists a directory's direct children with plain files first, and hasSupportedExtension checks
 * whether a name ends in xml or json.
 */
package com.youku.ribut.channel.sandbox;

import android.text.TextUtils;

import com.youku.ribut.utils.AppInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SandBoxUtils {

    public static final String[] supportedExtensions = new String[]{"xml","json"};

    /**
     * Read once when the class is first loaded, so AppInfoUtils.appContext must already be set,
     * which AliSocketListener.onConnected does; otherwise class initialization fails.
     */
    public static String dataDir = AppInfoUtils.appContext.getApplicationInfo().dataDir;

    /**
     * Returns an empty list for a missing path, for a plain file, and for a directory whose
     * listFiles returns null.
     */
    public static List<File> listSortedFiles(File f) {
        List<File> sortedFiles = new ArrayList<>();
        if (!f.isDirectory() || !f.exists()) {
            return sortedFiles;
        }
        File[] fileArray = f.listFiles();
        if (null != fileArray && fileArray.length > 0) {
            if (fileArray.length >= 2) {
                Collections.addAll(sortedFiles, fileArray);
            } else {
                sortedFiles.add(fileArray[0]);
            }
        }
        if (sortedFiles.size() >= 2) {
            // Files before directories, each group ordered by name ignoring case
            Collections.sort(sortedFiles, new Comparator<Object>() {
                public int compare(Object o1, Object o2) {
                    File f1 = (File)o1;
                    File f2 = (File)o2;
                    // Example: [b.txt, dir, A.json] sorts to [A.json, b.txt, dir].
                    if ((f1.isFile() && f2.isFile()) || (f1.isDirectory() && f2.isDirectory())) {
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    } else if (f1.isDirectory() && f2.isFile()) {
                        return 1;
                    } else if (f1.isFile() && f2.isDirectory()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return sortedFiles;
    }

    public static boolean hasSupportedExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String ext : supportedExtensions) {
            // Matching is a plain case-sensitive suffix test, so config.json matches but
            // CONFIG.JSON does not.
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

}
