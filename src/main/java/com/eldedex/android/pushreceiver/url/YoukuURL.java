/*
 * Declares an empty base class; PushURLContainer extends it without adding members.
 */
package com.eldedex.android.pushreceiver.url;

public class YoukuURL {
}
