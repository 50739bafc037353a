// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.statist;

/** Base of statistic records given to IAppMonitor.commitStat. */
public class StatObject {
}
