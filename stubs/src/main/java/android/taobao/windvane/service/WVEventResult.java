// Stand-in for the WindVane hybrid SDK (not served): a listener's answer to an event.
package android.taobao.windvane.service;

public class WVEventResult {
    /** Whether the listener consumed the event. */
    public boolean a;
    public Object b;

    public WVEventResult(boolean consumed) {
        this.a = consumed;
    }

    public WVEventResult(boolean consumed, Object result) {
        this.a = consumed;
        this.b = result;
    }
}
