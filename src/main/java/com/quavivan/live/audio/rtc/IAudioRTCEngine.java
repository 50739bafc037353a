/*
 * Declares the operations an audio real-time engine offers: setup and teardown, joining and
 * leaving a channel with auth and user info, publishing or subscribing to a publisher, and
 * speaker, mute and volume control; engineType tells implementations apart.
 */
package com.quavivan.live.audio.rtc;

import com.quavivan.live.audio.rtc.bean.RtcAuthInfo;
import com.quavivan.live.audio.rtc.bean.YKRtcUser;

/**
 * An audio RTC engine as the Agora and AliRTC wrappers implement it.
 */
public interface IAudioRTCEngine {
    void init();

    void joinChannel(RtcAuthInfo authInfo, YKRtcUser userInfo);

    void leaveChannel();

    void startPublish();

    void stopPublish();

    void subscribePublisher(String uid);

    void enableSpeakerphone(boolean enabled);

    void destroy();

    void mute(boolean mute);

    void setPlayoutVolume(int volume);

    void setRecordingVolume(int volume);

    void setAudioProfile(int audioQuality);

    void markLog(boolean mark);

    int engineType();

    void setListener(IAudioRTCListener listener);

    boolean isPublisher();

    boolean isMusicChannel();
}
