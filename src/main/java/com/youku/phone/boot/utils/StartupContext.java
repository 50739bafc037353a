/*
 * Carries the launch Intent pulled from a pending main-thread message back to StartupManagerUtil.
 */
package com.youku.phone.boot.utils;

import android.content.Intent;

public class StartupContext {

    public final Intent intent;

    public StartupContext(String processName, String packageName, String referrer, Intent intent) {
        this.intent = intent;
    }
}
