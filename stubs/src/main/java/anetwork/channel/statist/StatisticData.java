// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anetwork.channel.statist;

/** Network figures of one call. */
public class StatisticData {
    public String host;
    public String api;
    public int resultCode;
    public long totalTime;

    @Override
    public String toString() {
        return "StatisticData{host=" + host + ", api=" + api + ", resultCode=" + resultCode + ", totalTime=" + totalTime + "}";
    }
}
