// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.appmonitor;

import anet.channel.statist.AlarmObject;
import anet.channel.statist.CountObject;
import anet.channel.statist.StatObject;

/** Sink for network monitoring events. */
public interface IAppMonitor {
    void register();

    void register(Class<?> clazz);

    void commitAlarm(AlarmObject value);

    void commitCount(CountObject value);

    void commitStat(StatObject stat);
}
