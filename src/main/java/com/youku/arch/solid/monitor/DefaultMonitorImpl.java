package com.youku.arch.solid.monitor;

import android.util.Log;

import java.util.Map;

/**
 * Writes every stage result to the log.
 */
public class DefaultMonitorImpl implements IMonitor {

    @Override
    public void reportStageResult(SolidMonitor.Stage stage, Map<SolidMonitor.Params, String> params) {
        Log.i("Solid.monitor", stage + " " + params);
    }
}
