// Stand-in for the AliRTC engine (not served; an engine, not rebuilt): the observer type its callers name.
package com.alivc.rtc;

public abstract class AliRtcEngine {
    public interface AliRtcAudioVolumeObserver {
    }
}
