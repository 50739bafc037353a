/*
 * Forwards each record with the probability set by its type's configured percentage, unless a
 * debug marker turns sampling off.
 */
package com.efs.sdk.base.core.dispatch.handler;

import com.efs.sdk.base.core.config.sample.SampleManager;
import com.efs.sdk.base.core.config.sample.SampleRates;
import com.efs.sdk.base.core.holder.LogRecord;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.Log;

public final class SampleHandler extends Handler2 {
    @Override // com.efs.sdk.base.core.dispatch.handler.Handler2
    public final void handle(LogRecord logRecord) {
        if (DebugBridge.isSamplingBypassed()) {
            passToNext(logRecord);
            return;
        }
        SampleManager instance = SampleManager.getInstance();
        String type = logRecord.header.type;
        SampleRates sampleRates = instance.rates;
        Double rate;
        double doubleValue;
        // Sampling rate in percent; types without a configured rate are always kept
        if (sampleRates.ratesByType.containsKey(type) && (rate = sampleRates.ratesByType.get(type)) != null) {
            doubleValue = rate;
        } else {
            doubleValue = 100.0d;
        }
        // nextDouble lies in [0,1). A rate of 30 forwards draws below 0.3 (about 30%), a rate of
        // 100 or more always forwards, and a rate of 0 forwards only a draw of exactly 0.
        if (SampleManager.random.nextDouble() * 100.0d <= doubleValue) {
            passToNext(logRecord);
        } else if (DebugBridge.isSampleLogEnabled()) {
            Log.c("WPK.Sample", "log type (" + logRecord.header.type + ") is sampled, won't upload!");
        }
    }
}
