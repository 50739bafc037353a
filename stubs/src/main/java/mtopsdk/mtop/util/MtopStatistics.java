// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.util;

import anetwork.channel.statist.StatisticData;

/** Per-call statistics; getNetStat() holds the network part. */
public class MtopStatistics {
    private final StatisticData netStat;

    public MtopStatistics(StatisticData netStat) {
        this.netStat = netStat;
    }

    public StatisticData getNetStat() {
        return netStat;
    }

    @Override
    public String toString() {
        return "MtopStatistics{" + netStat + "}";
    }
}
