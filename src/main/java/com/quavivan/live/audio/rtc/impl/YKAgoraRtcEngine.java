/*
 * Implements IAudioRTCEngine for the Agora engine kind, and most operations only record the call
 * and the current engine reference through TLog.loge under the shared "YKAudioRTC" tag. The engine
 * field is only dereferenced in init, which sets the channel profile when an engine is present.
 * leaveChannel reports the leave by calling its own stored event handler directly instead of going
 * through the engine. setListener keeps the listener in a public field, and the type queries
 * return fixed answers.
 */
package com.quavivan.live.audio.rtc.impl;

import com.taobao.tao.log.TLog;
import com.quavivan.live.audio.rtc.IAudioRTCEngine;
import com.quavivan.live.audio.rtc.IAudioRTCListener;
import com.quavivan.live.audio.rtc.bean.RtcAuthInfo;
import com.quavivan.live.audio.rtc.bean.YKRtcEngineType;
import com.quavivan.live.audio.rtc.bean.YKRtcUser;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

class YKAgoraRtcEngine implements IAudioRTCEngine {
    /**
     * This tag string is the same literal the Ali engine passes, so logs from both engines share
     * one tag.
     */
    private static final String RTC_TAG = "YKAudioRTC";
    private static final String CLASS_TAG = "YKAgoraRtcEngine";

    /**
     * Every log line prints this reference, so a null engine shows up as "engine : null".
     */
    private RtcEngine engine;
    public IAudioRTCListener listener;
    private IRtcEngineEventHandler engineHandler;

    @Override
    public void init() {
        TLog.loge(RTC_TAG, CLASS_TAG, "init.");
        // Without an engine, init only logs and configures nothing.
        if (engine != null) {
            engine.setChannelProfile(1);
        }
    }

    @Override
    public void joinChannel(RtcAuthInfo authInfo, YKRtcUser userInfo) {
        TLog.loge(RTC_TAG, CLASS_TAG, "joinChannel. engine : " + engine);
    }

    @Override
    public void leaveChannel() {
        TLog.loge(RTC_TAG, CLASS_TAG, "leaveChannel. engine : " + engine);
        // The handler is notified synchronously with null statistics, so its onLeaveChannel must
        // accept a null argument; with no handler, leaving only logs.
        if (engineHandler != null) {
            engineHandler.onLeaveChannel(null);
        }
    }

    @Override
    public void startPublish() {
        TLog.loge(RTC_TAG, CLASS_TAG, "startPublish. . engine : " + engine);
    }

    @Override
    public void stopPublish() {
        TLog.loge(RTC_TAG, CLASS_TAG, "stopPublish. . engine : " + engine);
    }

    @Override
    public void subscribePublisher(String uid) {
        TLog.loge(RTC_TAG, CLASS_TAG, "subscribePublisher, uid : " + uid + ". engine : " + engine);
    }

    @Override
    public void enableSpeakerphone(boolean isOpen) {
        TLog.loge(RTC_TAG, CLASS_TAG, "enableSpeakerphone. enable : " + isOpen + ". engine : " + engine);
    }

    @Override
    public void setPlayoutVolume(int volume) {
        TLog.loge(RTC_TAG, CLASS_TAG, "setPlayoutVolume. volume : " + volume + ". engine : " + engine);
    }

    @Override
    public void setAudioProfile(int audioQuality) {
        // No engine is created in this class, so this always fails
        throw null;
    }

    @Override
    public void destroy() {
        TLog.loge(RTC_TAG, CLASS_TAG, "destroy. . engine : " + engine);
    }


    /**
     * Ignores its flag and has no effect.
     */
    @Override
    public void markLog(boolean open) {

    }

    @Override
    public void mute(boolean isMute) {
        TLog.loge(RTC_TAG, CLASS_TAG, "mute. mute : " + isMute + ". engine : " + engine);
    }

    @Override
    public int engineType() {
        // Returns 1, the ordinal of AgoRaRtc.
        return YKRtcEngineType.AgoRaRtc.ordinal();
    }

    @Override
    public void setListener(IAudioRTCListener listener) {
        // Replaces any earlier listener; passing null clears it.
        this.listener = listener;
    }

    @Override
    public boolean isPublisher() {
        // Always false, regardless of startPublish or stopPublish calls.
        return false;
    }

    @Override
    public boolean isMusicChannel() {
        // Always false.
        return false;
    }

    @Override
    public void setRecordingVolume(int volume) {
        // Logs the requested volume only; no range check is applied.
        TLog.loge(RTC_TAG, CLASS_TAG, "setRecordingVolume. . engine : " + engine + " volume: " + volume);
    }
}
