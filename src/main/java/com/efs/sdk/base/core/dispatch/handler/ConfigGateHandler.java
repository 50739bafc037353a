/*
 * Terminal handler that never calls passToNext. It writes a record to the sink registered under
 * its header's sink id. Records are dropped when the config manager is disabled, or when a mode-0
 * record has a null or empty payload.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.cache.ConfigManager;
import com.efs.sdk.base.core.cache.RecordSink;
import com.efs.sdk.base.core.cache.SinkConfig;
import com.efs.sdk.base.core.holder.LogHeader;
import com.efs.sdk.base.core.holder.LogRecord;

import java.util.Objects;

public final class ConfigGateHandler extends Handler2 {
    @Override // com.efs.sdk.base.core.dispatch.handler.Handler2
    public final void handle(LogRecord logRecord) {
        SinkConfig sinkConfig = SinkConfig.SinkConfigHolder.instance;
        if (!ConfigManager.getInstance().enabled) {
            Objects.requireNonNull(sinkConfig);
            return;
        }
        LogHeader logHeader = logRecord.header;
        // Records in mode 0 carry their data inline; drop them when it is empty
        if (logHeader.mode == 0) {
            byte[] payload = logRecord.payload;
            if (payload == null || payload.length == 0) {
                return;
            }
        }
        // A sink id with no registered sink drops the record without any log.
        RecordSink recordSink = sinkConfig.sinks.get(logHeader.sinkId);
        if (recordSink != null) {
            recordSink.write(logRecord);
        }
    }
}
