// Stand-in for the Taobao dynamic-update SDK (not served): keeps the update infos it is given, in order.
package com.taobao.update.datasource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    public final List<String> updateInfos = new CopyOnWriteArrayList<>();

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void addUpdateInfo(String url) {
        if (url != null) {
            updateInfos.add(url);
        }
    }
}
