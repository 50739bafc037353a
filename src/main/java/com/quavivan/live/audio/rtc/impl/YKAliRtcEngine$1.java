/*
 * Subclasses the Ali engine event listener without overriding any callback.
 */
package com.quavivan.live.audio.rtc.impl;

import com.alivc.rtc.AliRtcEngineEventListener;

class YKAliRtcEngine$1 extends AliRtcEngineEventListener {

}
