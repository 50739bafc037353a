// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener extends OBaseListener {
    /** values: the namespace's new values, plus "configVersion". */
    void onConfigUpdate(String namespace, Map<String, String> values);
}
