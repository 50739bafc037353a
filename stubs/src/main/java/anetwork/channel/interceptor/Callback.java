// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.Map;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

/** Receives the stages of one response. */
public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceiveSize(int totalSize, int receivedSize, ByteArray data);

    void onFinish(DefaultFinishEvent finishEvent);
}
