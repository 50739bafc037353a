// Stand-in for the AliRTC engine's event listener (not served): callbacks with empty default bodies.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public void onLeaveChannelResult(int result) {
    }
}
