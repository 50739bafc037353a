// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

public interface OrangeConfigListenerV1 extends OBaseListener {
    void onConfigUpdate(String namespace, boolean isFromCache);
}
