// Stand-in for the Orange remote-config SDK (not served): local namespaces with defaults and listeners.
package com.taobao.orange;

/** Common type of the two listener kinds that can be registered per namespace. */
public interface OBaseListener {
}
