/*
 * Holds an Android Context in a static volatile field readable from any thread.
 */
package com.taobao.downloader.impl;

import android.content.Context;

public class GlobalLoader {
    public static volatile Context context;
}
