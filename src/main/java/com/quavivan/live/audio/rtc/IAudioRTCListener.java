package com.quavivan.live.audio.rtc;

/**
 * Receives an audio RTC engine's events; the wrappers only hold it.
 */
public interface IAudioRTCListener {
}
