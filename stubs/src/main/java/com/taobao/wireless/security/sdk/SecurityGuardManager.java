// Stand-in for the Alibaba SecurityGuard SDK (not served): only the static data store the app reads its app keys from.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.List;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    /** The keys of the data store, by index (the real SDK reads them from its encrypted image); empty here. */
    public static final List<String> appKeys = new ArrayList<>();

    private final IStaticDataStoreComponent staticDataStore = new IStaticDataStoreComponent() {
        @Override
        public String getAppKeyByIndex(int index) {
            return index >= 0 && index < appKeys.size() ? appKeys.get(index) : null;
        }
    };

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }
}
