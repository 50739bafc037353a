package com.eldedex.android.pushreceiver.url;

/**
 * PUSH相关的url
 */

public class PushURLContainer extends YoukuURL {
}
