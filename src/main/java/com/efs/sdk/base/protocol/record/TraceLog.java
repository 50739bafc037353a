/*
 * Record log whose entries are string key/value pairs serialized as one JSON object; insertInfo
 * decides which keys get an underscore prefix, and generate turns the collected data into bytes,
 * optionally echoing the JSON to the log.
 */
package com.efs.sdk.base.protocol.record;

import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

import org.json.JSONObject;

public class TraceLog extends AbsRecordLog {
    protected TraceLog() {
        super(null);
    }

    @Override
    public void insertInfo(String category, String key, Object value) {
        // In the biz_param category only utdid is prefixed; in every other category all keys
        // except app.launch_sessionid are, so category "x" with key "foo" stores "_foo".
        if ("biz_param".equals(category)) {
            if ("utdid".equals(key)) {
                key = "_" + key;
            }
        } else {
            if (!"app.launch_sessionid".equals(key)) {
                key = "_" + key;
            }
        }
        // Values are stored via String.valueOf, so a null value becomes the text "null".
        put(key, String.valueOf(value));
    }

    @Override
    public String getLinkId() {
        return null;
    }

    @Override
    public String getLinkKey() {
        return null;
    }

    @Override
    public byte[] generate() {
        String traceString = generateString();

        if (DebugBridge.isSampleLogEnabledCached()) {
            Log.info("WPK.Log", traceString);
        }
        return traceString.getBytes();
    }

    @Override
    public String generateString() {
        JSONObject object = new JSONObject(data);

        return object.toString();
    }
}
