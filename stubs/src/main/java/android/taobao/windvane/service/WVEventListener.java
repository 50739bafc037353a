// Stand-in for the WindVane hybrid SDK (not served): receives web view events (1001 page started,
// 1002 page finished, 1005 load error, 3001 created, 3002 destroyed, 3003 resumed).
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int event, WVEventContext context, Object... params);
}
