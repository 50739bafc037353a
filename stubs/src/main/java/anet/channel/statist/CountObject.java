// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.statist;

/** A counter event. */
public class CountObject {
    public String module;
    public String modulePoint;
    public String arg;
    public double value;

    @Override
    public String toString() {
        return "CountObject{" + module + "/" + modulePoint + ", arg=" + arg + ", value=" + value + "}";
    }
}
