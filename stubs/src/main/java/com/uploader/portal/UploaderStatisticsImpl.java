// Stand-in for the uploader SDK (not served): statistics sink that records each commit.
package com.uploader.portal;

import android.util.Log;

import com.uploader.export.IUploaderStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploaderStatisticsImpl implements IUploaderStatistics {
    public final List<Map<String, String>> commits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public void commit(String point, Map<String, String> values) {
        Map<String, String> record = new HashMap<>();
        if (values != null) {
            record.putAll(values);
        }
        record.put("point", point);
        commits.add(record);
        Log.d("UploaderStatistics", record.toString());
    }
}
