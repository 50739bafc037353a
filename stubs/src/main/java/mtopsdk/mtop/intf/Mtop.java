// Stand-in for the MTOP gateway SDK (not served): requests are answered locally by mtopsdk.mtop.intf.MtopGateway.
package mtopsdk.mtop.intf;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

/** One client per instance id ("INNER" by default) holding env mode, ttid, utdid and the session. */
public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final String TAG = "mtopsdk.Mtop";
    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final MtopConfig mtopConfig;
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId) {
        this.mtopConfig = new MtopConfig(instanceId);
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_INSTANCE_ID, context);
    }

    public static Mtop instance(String instanceId, Context context) {
        String id = instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
        Mtop mtop = INSTANCES.computeIfAbsent(id, Mtop::new);
        if (context != null && mtop.mtopConfig.context == null) {
            mtop.mtopConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return mtop;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public String getInstanceId() {
        return mtopConfig.instanceId;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            Log.i(TAG, "[" + getInstanceId() + "] switchEnvMode " + mtopConfig.envMode + " -> " + envMode);
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        Log.i(TAG, "[" + getInstanceId() + "] registerSessionInfo userId=" + userId);
        return this;
    }

    public Mtop logout() {
        this.sid = null;
        this.userId = null;
        Log.i(TAG, "[" + getInstanceId() + "] logout");
        return this;
    }

    public Mtop registerTtid(String ttid) {
        mtopConfig.ttid = ttid;
        return this;
    }

    public Mtop registerUtdid(String utdid) {
        mtopConfig.utdid = utdid;
        return this;
    }

    public String getTtid() {
        return mtopConfig.ttid;
    }

    public String getUtdid() {
        return mtopConfig.utdid;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }
}
