/*
 * Declares the manager contract: initialize with a config group and a network interceptor, update
 * the server and client experiment maps, look up a hit per experiment id, add parameters to
 * argument maps, and get or replace the tools provider.
 */
package com.youku.nobelsdk;

import android.content.Context;

import anetwork.channel.interceptor.Interceptor;

import java.util.Map;

public interface INobelManager {

    void init(Context context, String configGroup, Interceptor interceptor);

    void updateServerMap(String newServerMap);

    void updateClientMap(Map<String, String> clientMap);

    String hitAB(String expId);

    Map<String, String> addUtparam(Map<String, String> args);

    Map<String, String> addUtparamCnt(Map<String, String> args);

    INobelTools getNobelTools();

    void setNobelTools(INobelTools tools);
}
