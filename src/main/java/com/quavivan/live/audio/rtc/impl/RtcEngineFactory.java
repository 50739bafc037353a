/*
 * Declares an empty type with no fields or methods.
 */
package com.quavivan.live.audio.rtc.impl;

public class RtcEngineFactory {

}
