package com.eldedex.android.runtimepermission.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the new-style permission request: whether the rationale banner may show, how long
 * PermissionActivity waits before showing it, and the business types that never get it.
 */
public class RPConfig {
    public boolean enable = true;
    /** Milliseconds between asking for a permission and showing the rationale banner. */
    public long newStyleCheckTime = 400;
    public List<String> newStyleDisableBizList = new ArrayList<>();
}
