// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.statist;

/** A success/failure alarm event. */
public class AlarmObject {
    public String module;
    public String modulePoint;
    public String arg;
    public boolean isSuccess;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "AlarmObject{" + module + "/" + modulePoint + ", arg=" + arg + ", success=" + isSuccess
                + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
