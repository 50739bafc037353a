// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

/** Settings of one Mtop instance. */
public class MtopConfig {
    public final String instanceId;
    public volatile Context context;
    public volatile String ttid;
    public volatile String utdid;
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
