/*
 * Same push-click handling as EmptyActivity, available under its own class name.
 */
package com.eldedex.android.pushreceiver.activity;

public class EmptyPushActivity extends EmptyActivity {
}
