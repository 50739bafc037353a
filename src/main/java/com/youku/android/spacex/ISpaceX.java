/*
 * Entry points for log switching, a shared traffic controller, image preloading and starting or
 * stopping network monitoring.
 */
package com.youku.android.spacex;

import com.youku.android.spacex.traffic.INetTrafficController;

import java.util.List;

public interface ISpaceX {
    String IMAGE_TAG = "SpaceXPreloadImage";
    String NETWORK_TAG = "SpaceXNetWorkMonitor";

    void closeLog();

    INetTrafficController globalNetTrafficController();

    void openLog();

    void preloadImages(List<String> list);

    void startNetWorkMonitor();

    void stopNetWorkMonitor();
}
