package com.eldedex.android.runtimepermission.config;

/**
 * Holds the runtime-permission settings read by PermissionUtil and PermissionActivity.
 */
public class RPConfigManager {

    private static final RPConfigManager INSTANCE = new RPConfigManager();

    /** The settings in effect; the defaults of RPConfig until replaced. */
    public volatile RPConfig config = new RPConfig();

    public static RPConfigManager getInstance() {
        return INSTANCE;
    }
}
