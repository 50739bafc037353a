// Stand-in for the HA (high-availability) adapter (not served): start-up settings.
package com.alibaba.ha.adapter;

import android.app.Application;
import android.content.Context;

public class AliHaConfig {
    public boolean isAliyunos;
    public String appKey;
    public String userNick;
    public String channel;
    public String appVersion;
    public Application application;
    public Context context;
}
