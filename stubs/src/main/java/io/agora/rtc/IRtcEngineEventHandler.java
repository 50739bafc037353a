// Stand-in for the Agora RTC engine's event handler (not served): callbacks with empty default bodies.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class RtcStats {
    }

    public void onLeaveChannel(RtcStats stats) {
    }
}
