// Stand-in for the Alibaba SecurityGuard SDK (not served): the static data store's key lookup.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    /** The app key stored at index, or null when there is none. */
    String getAppKeyByIndex(int index);
}
