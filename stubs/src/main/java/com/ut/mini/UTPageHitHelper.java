// Stand-in for the UT (UserTrack) analytics SDK (not served): keeps the name of the page last shown.
package com.ut.mini;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private volatile String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void setCurrentPageName(String pageName) {
        currentPageName = pageName;
    }
}
