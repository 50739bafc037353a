// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

public class OConstant {
    /** Config server kind. */
    public enum SERVER {
        TAOBAO, YOUKU
    }

    /** How updates are fetched. */
    public enum UPDMODE {
        O_XMD, O_EVENT, O_ALL
    }
}
