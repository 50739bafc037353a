// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.strategy.dispatch;

/** Dispatch (AMDC) server settings: b = domains per env, c = fixed IPv4 lists per env. */
public class DispatchConstants {
    public static volatile String[] b;
    public static volatile String[][] c;
}
