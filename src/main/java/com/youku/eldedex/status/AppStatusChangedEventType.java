/*
 * Defines the event type strings that AppStatusManager posts on the default event bus; each one is
 * the shared prefix followed by a suffix, for example "screen_off".
 */
package com.youku.eldedex.status;

/**
 * 关于APP前后台的切换以及点亮 / 熄屏的监听。
 */

public interface AppStatusChangedEventType {

    String PRE_ = "kubus://app/status/";

    /**
     * APP切到前台
     */
    String STATUS_FOREGROUND = PRE_ + "foreground";

    /**
     * APP进入后台
     */
    String STATUS_BACKGROUND = PRE_ + "background";

    /**
     * 屏幕点亮
     */
    String STATUS_SCREEN_ON = PRE_ + "screen_on";

    /**
     * 屏幕熄屏
     */
    String STATUS_SCREEN_OFF = PRE_ + "screen_off";

}
