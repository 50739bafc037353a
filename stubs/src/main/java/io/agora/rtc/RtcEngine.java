// Stand-in for the Agora RTC engine (not served; an engine, not rebuilt): holds what it is set to.
package io.agora.rtc;

public abstract class RtcEngine {
    public abstract int setChannelProfile(int profile);
}
