// Stand-in for the uploader SDK (not served): the uploader's statistics sink.
package com.uploader.export;

import java.util.Map;

public interface IUploaderStatistics {
    void commit(String point, Map<String, String> values);
}
