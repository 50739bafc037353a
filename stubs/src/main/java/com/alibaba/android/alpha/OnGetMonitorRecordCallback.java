// Stand-in for the Alpha boot-task SDK (not served): receives a finished project's timings (milliseconds).
package com.alibaba.android.alpha;

import java.util.Map;

public interface OnGetMonitorRecordCallback {
    void onGetProjectExecuteTime(long executeTime);

    void onGetTaskExecuteRecord(Map<String, Long> taskExecuteTimeMap);
}
