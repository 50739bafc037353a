package com.eldedex.android.pushreceiver.constants;

/**
 * 对外开放的配置
 */
public class PushConfiguration {
}
