/*
 * Receives each generated log and copies its type, text, link key and link id into a map. It then
 * places that map as the object of a message whose what field is 9, and pairs that message with an
 * empty one.
 */
package com.efs.sdk.base.wpk;

import android.os.Message;
import android.util.Pair;

import com.efs.sdk.base.listener.IWPKLogListener;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.HashMap;

public final class LogListener implements IWPKLogListener {

    @Override
    public final void onLogGenerate(ILogProtocol logProtocol) {
        // The capacity of 4 matches the four keys stored below.
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("log_type", logProtocol.getLogType());
        hashMap.put("log_data", logProtocol.generateString());
        hashMap.put("link_key", logProtocol.getLinkKey());
        hashMap.put("link_id", logProtocol.getLinkId());
        // The message is obtained with no target handler, so nothing delivers it on its own.
        new Pair(Message.obtain(null, 9, hashMap), Message.obtain());
        // Always fails with a NullPointerException after building the message pair.
        throw null;
    }
}
