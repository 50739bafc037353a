// Stand-in for the Youku APM sub-SDK MMDog (not served): the host's dynamic switch; on unless the host says otherwise.
package com.youku.arch.mm;

public interface MMDynamic {
    default boolean enableMM() {
        return true;
    }
}
