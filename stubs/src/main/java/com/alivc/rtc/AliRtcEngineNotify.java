// Stand-in for the AliRTC engine's notify callbacks (not served).
package com.alivc.rtc;

public abstract class AliRtcEngineNotify {
}
