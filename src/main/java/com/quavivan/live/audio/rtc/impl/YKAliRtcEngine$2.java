/*
 * Subclasses the Ali engine notify type without overriding any method.
 */
package com.quavivan.live.audio.rtc.impl;

import com.alivc.rtc.AliRtcEngineNotify;

class YKAliRtcEngine$2 extends AliRtcEngineNotify {

}
