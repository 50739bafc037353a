// Stand-in for the ACCS push-channel SDK (not served): the app's receiver for bind results and data,
// and its serviceId -> service class map.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {
    Map<String, String> getAllServices();

    String getService(String serviceId);

    void onBindApp(int errorCode);

    void onUnbindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String dataId, String userId, byte[] data);
}
