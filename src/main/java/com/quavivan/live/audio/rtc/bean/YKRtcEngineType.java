/*
 * Lists the two engine kinds; each engine reports its kind by ordinal.
 */
package com.quavivan.live.audio.rtc.bean;

/**
 * engineType() returns ordinal(), so AliRtc is 0 and AgoRaRtc is 1, and reordering these constants
 * changes those integers.
 */
public enum YKRtcEngineType {
    AliRtc,
    AgoRaRtc
}
