// Stand-in for the HA (high-availability) adapter (not served): the TLog remote-debug settings.
package com.alibaba.ha.adapter.service.tlog;

public class TLogService {
    public volatile String accsTag;
    public volatile String remoteDebugOssBucket;
    public volatile String accsServiceId;

    public void changeAccsTag(String tag) {
        accsTag = tag;
    }

    public void changeRemoteDebugOssBucket(String bucket) {
        remoteDebugOssBucket = bucket;
    }

    public void changeAccsServiceId(String serviceId) {
        accsServiceId = serviceId;
    }
}
