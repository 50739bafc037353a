// Stand-in for the Phenix simple disk cache supplier (not served): one file per key (MD5 of the key) under
// <cacheDir>/phenix_disk of the context Phenix was given.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.cache.disk.DiskCache;
import com.taobao.phenix.cache.disk.DiskCacheSupplier;
import com.taobao.phenix.intf.Phenix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SimpleDiskCacheSupplier implements DiskCacheSupplier {
    private DiskCache cache;

    @Override
    public synchronized DiskCache get() {
        if (cache == null) {
            Context context = Phenix.a().applicationContext();
            if (context == null || context.getCacheDir() == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "phenix_disk");
            dir.mkdirs();
            cache = new FileCache(dir);
        }
        return cache;
    }

    static final class FileCache implements DiskCache {
        private final File dir;

        FileCache(File dir) {
            this.dir = dir;
        }

        @Override
        public byte[] get(String key) {
            File file = fileFor(key);
            try {
                return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public synchronized boolean put(String key, byte[] data) {
            File file = fileFor(key);
            File tmp = new File(dir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            } catch (IOException e) {
                tmp.delete();
                return false;
            }
            return tmp.renameTo(file);
        }

        private File fileFor(String key) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                return new File(dir, sb.toString());
            } catch (Exception e) {
                return new File(dir, Integer.toHexString(key.hashCode()));
            }
        }
    }
}
