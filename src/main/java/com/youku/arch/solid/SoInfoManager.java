package com.youku.arch.solid;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;

/**
 * solid产物管理，负责存放解析work路径下的so info文件
 */
final class SoInfoManager {

    /**
     * 资源是否初始化标志
     */
    public boolean started;

    /**
     * so info
     */
    public HashMap<String, SoInfoWrapper> soInfos;

    /**
     * so info缓存
     */
    public HashMap<String, SoInfoWrapper> cachedSoInfos;

    /**
     * so group
     */
    public HashMap<String, SoGroupWrapper> soGroups;

    /**
     * started stays false until initialization, and all maps start empty.
     */
    public SoInfoManager() {
        started = false;
        soInfos = new HashMap<>();
        cachedSoInfos = new HashMap<>();
        soGroups = new HashMap<>();
    }

    /**
     * 确保存在路径为path的有效目录
     *
     * @param path target dir path
     * @return a valid file obj representing a dir on disk.
     */
    @NonNull
    public final File ensureDir(@NonNull String path) {
        // An existing directory is returned as is; a plain file at path is deleted first, then a
        // directory is created in its place.
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                return file;
            }

            if (file.isFile() && !file.delete()) {
                throw new RuntimeException("can't delete solid file.");
            }
        }

        // Missing parent directories are created too; failure throws instead of returning a
        // non-directory.
        if (!file.mkdirs()) {
            throw new RuntimeException("can't create solid dir.");
        }

        return file;
    }

    /**
     * 获取name的so info
     *
     * @param name      name
     * @param isRefresh 为true时从缓存中获取
     * @return so info实例
     */
    public SoInfoWrapper getSoInfo(String name, boolean isRefresh) {
        // false reads soInfos and true reads cachedSoInfos; either may return null for an unknown
        // name.
        if (!isRefresh) {
            return soInfos.get(name);
        }

        return cachedSoInfos.get(name);
    }
}
