// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.aidl;

import anetwork.channel.statist.StatisticData;

/** End of a response: HTTP code (negative for a failure), description and statistics. */
public class DefaultFinishEvent {
    private final int httpCode;
    private final String desc;
    private final StatisticData statisticData;

    public DefaultFinishEvent(int httpCode, String desc, StatisticData statisticData) {
        this.httpCode = httpCode;
        this.desc = desc;
        this.statisticData = statisticData;
    }

    public int getHttpCode() { return httpCode; }
    public String getDesc() { return desc; }
    public StatisticData getStatisticData() { return statisticData; }

    @Override
    public String toString() {
        return "DefaultFinishEvent{code=" + httpCode + ", desc=" + desc + ", stat=" + statisticData + "}";
    }
}
