/*
 * Subclasses the Agora engine event handler without overriding any callback.
 */
package com.quavivan.live.audio.rtc.impl;

import io.agora.rtc.IRtcEngineEventHandler;

class YKAgoraRtcEngine$1 extends IRtcEngineEventHandler {

}
