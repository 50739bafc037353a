/*
 * Declares an AliRtcAudioVolumeObserver implementation with an empty body.
 */
package com.quavivan.live.audio.rtc.impl;

import com.alivc.rtc.AliRtcEngine;

class YKAliRtcEngine$1$1 implements AliRtcEngine.AliRtcAudioVolumeObserver {

}
