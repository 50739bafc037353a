// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.stat;

import java.util.HashMap;

/** Receives named statistic events with their header fields. */
public interface IMtopMonitor {
    void onCommit(String statisticName, HashMap<String, String> headFields);
}
