// Stand-in for the uploader SDK (not served): log sink to android.util.Log, enabled by b.
package com.uploader.portal;

import android.util.Log;

import com.uploader.export.IUploaderLog;

public class UploaderLogImpl implements IUploaderLog {
    public volatile boolean b = true;

    @Override
    public void print(int priority, String tag, String msg) {
        if (b) {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }
}
