/*
 * Implements IAudioRTCEngine for the Ali engine kind, with nearly every operation only logging the
 * call and the current engine reference through TLog.loge under the "YKAudioRTC" tag. The only
 * callback it makes is in leaveChannel, which reports a leave result straight to its stored event
 * listener. setListener discards what it is given, markLog does nothing, and engineType,
 * isPublisher and isMusicChannel return fixed values.
 */
package com.quavivan.live.audio.rtc.impl;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.taobao.tao.log.TLog;
import com.quavivan.live.audio.rtc.IAudioRTCEngine;
import com.quavivan.live.audio.rtc.IAudioRTCListener;
import com.quavivan.live.audio.rtc.bean.RtcAuthInfo;
import com.quavivan.live.audio.rtc.bean.YKRtcEngineType;
import com.quavivan.live.audio.rtc.bean.YKRtcUser;

class YKAliRtcEngine implements IAudioRTCEngine {

    /**
     * Printed in every log line, so a null engine appears as "engine : null".
     */
    private AliRtcEngine engine;
    /**
     * leaveChannel calls this listener directly; when it is null, leaving only logs.
     */
    private AliRtcEngineEventListener eventListener;

    @Override
    public void init() {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "init. engine : " + engine);
    }

    @Override
    public void joinChannel(RtcAuthInfo authInfo, YKRtcUser userInfo) {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "joinChannel. engine : " + engine);
    }

    @Override
    public void leaveChannel() {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "leaveChannel. engine : " + engine);
        if (eventListener != null) {
            // The listener receives a result code of -1 synchronously, on the caller's thread.
            eventListener.onLeaveChannelResult(-1);
        }
    }

    @Override
    public void startPublish() {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "startPublish. engine : " + engine);
    }

    @Override
    public void stopPublish() {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "stopPublish. engine : " + engine);
    }

    @Override
    public void subscribePublisher(String uid) {
        // The uid argument does not appear in the log line.
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "stopPublish. engine : " + engine);

    }

    @Override
    public void enableSpeakerphone(boolean enabled) {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "enableSpeakerphone : " + enabled + ". engine : " + engine);
    }

    @Override
    public void destroy() {
        // Logs the current engine reference and releases nothing.
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "stopPublish. engine : " + engine);

    }

    @Override
    public void mute(boolean mute) {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "mute : " + mute + ". engine : " + engine);
    }

    @Override
    public void setPlayoutVolume(int volume) {
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "setPlayoutVolume : " + volume + ". engine : " + engine);
    }

    @Override
    public void setRecordingVolume(int volume) {
        // Logs the requested volume only; no range check is applied.
        TLog.loge("YKAudioRTC", "YKAliRtcEngine", "setRecordingVolume. . engine : " + engine + " volume: "+volume);

    }

    @Override
    public void setAudioProfile(int audioQuality) {
        // No engine is created in this class, so this always fails
        throw null;
    }

    @Override
    public void markLog(boolean mark) {

    }

    @Override
    public int engineType() {
        // Returns 0, the ordinal of AliRtc.
        return YKRtcEngineType.AliRtc.ordinal();
    }

    @Override
    public void setListener(IAudioRTCListener listener) {

    }

    @Override
    public boolean isPublisher() {
        // Always false.
        return false;
    }

    @Override
    public boolean isMusicChannel() {
        // Always false.
        return false;
    }
}
