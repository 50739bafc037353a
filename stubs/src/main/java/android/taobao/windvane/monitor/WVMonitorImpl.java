// Stand-in for the WindVane hybrid SDK (not served): the performance/error/bridge monitor. It keeps the
// last events it was told about.
package android.taobao.windvane.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WVMonitorImpl {
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void record(String event) {
        if (events.size() > 200) {
            events.remove(0);
        }
        events.add(event);
    }
}
