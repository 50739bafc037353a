/*
 * Captures the OS release, API level, default language and time zone id at construction and writes
 * them, with a fixed "android" platform tag, into a log protocol's system_info section.
 */
package com.efs.sdk.base.core.info;

import android.os.Build;

import com.efs.sdk.base.info.provider.LogInfoProvider;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Locale;
import java.util.TimeZone;

public final class SystemInfo2 implements LogInfoProvider<Object> {

    public String osVersion;
    public String language;
    public String timeZone;
    public int sdkVersion;

    public SystemInfo2() {
        this.osVersion = Build.VERSION.RELEASE;
        this.sdkVersion = Build.VERSION.SDK_INT;
        // Locale and time zone are read once, so changes made while the process runs are not
        // logged.
        this.language = Locale.getDefault().getLanguage();
        this.timeZone = TimeZone.getDefault().getID();
    }


    @Override
    public final void insertInto(ILogProtocol ILogProtocol) {
        ILogProtocol.insertInfo("system_info", "fr", "android");
        ILogProtocol.insertInfo("system_info", "rom", this.osVersion);
        ILogProtocol.insertInfo("system_info", "sdk", this.sdkVersion);
        ILogProtocol.insertInfo("system_info", "lang", this.language);
        ILogProtocol.insertInfo("system_info", "tzone", this.timeZone);
    }
}
