/*
 * Holds the fragment index that YoukuSysInfo puts in its launch intent to pick the system info
 * page.
 */
package com.didichuxing.doraemonkit.ex.constant;

public interface YoukuFragmentIndex {
    int FRAGMENT_YOUKU_SYS_INFO = 100;
}
