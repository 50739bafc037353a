// Stand-in for Tencent MMKV (its JNI cannot load on this host): a key-value store per ID, kept in memory and
// persisted as a properties file under the root directory given to initialize(..). Single process only.
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static final String TAG = "MMKV";
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();
    private static volatile String rootDir;

    /** Loads MMKV's native library; this stand-in has no native part, so it is not called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + file, e);
            }
        }
    }

    /** Uses <filesDir>/mmkv as the root directory. */
    public static String initialize(Context context) {
        return initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", null, MMKVLogLevel.LevelInfo);
    }

    public static String initialize(String root, LibLoader loader, MMKVLogLevel logLevel) {
        File dir = new File(root);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create MMKV root " + root);
        }
        synchronized (INSTANCES) {
            if (!root.equals(rootDir)) {
                INSTANCES.clear();
            }
            rootDir = root;
        }
        if (logLevel != MMKVLogLevel.LevelNone) {
            Log.i(TAG, "root dir: " + root);
        }
        return root;
    }

    public static String getRootDir() {
        return rootDir;
    }

    /** The default store. */
    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    /** Same as defaultMMKV(). */
    public static MMKV j() {
        return defaultMMKV();
    }

    /** Same as mmkvWithID(id). */
    public static MMKV u(String id) {
        return mmkvWithID(id);
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, 1);
    }

    /** mode is accepted for compatibility; this store is single-process. */
    public static MMKV mmkvWithID(String id, int mode) {
        synchronized (INSTANCES) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = INSTANCES.get(id);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, id));
                INSTANCES.put(id, kv);
            }
            return kv;
        }
    }

    public String decodeString(String key, String defaultValue) {
        synchronized (values) {
            return values.getProperty(key, defaultValue);
        }
    }

    /** Same as decodeString. */
    public String i(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = decodeString(key, null);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    /** Same as decodeBool. */
    public boolean c(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        synchronized (values) {
            if (value == null) {
                values.remove(key);
            } else {
                values.setProperty(key, value);
            }
            // Each write stores the whole map to the file at once. MMKV instead appends changes to
            // a memory-mapped file. A failed write returns false, but the new value stays in
            // memory.
            return save();
        }
    }

    /** Same as encode(key, String). */
    public boolean m(String key, String value) {
        return encode(key, value);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public boolean encode(String key, boolean value) {
        return encode(key, String.valueOf(value));
    }

    /** Same as encode(key, boolean). */
    public boolean o(String key, boolean value) {
        return encode(key, value);
    }

    public MMKV putBoolean(String key, boolean value) {
        encode(key, value);
        return this;
    }

    public int decodeInt(String key, int defaultValue) {
        String v = decodeString(key, null);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean encode(String key, int value) {
        return encode(key, String.valueOf(value));
    }

    /**
     * The file is written as java.util.Properties text, not in MMKV's own binary format, so stores
     * written here cannot be opened by MMKV, and MMKV's files cannot be read here.
     */
    private boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        }
    }
}
