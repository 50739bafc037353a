/*
 * Base control that tracks whether it is limited and its own priority, which starts at 3 (low).
 * The controller drives onLimitTraffic and onResumeTraffic, which flip the flag and then call the
 * inner hooks that subclasses override; updateTrafficPrior reports real changes to the observer
 * set at registration. The key is the object's identity hash, used by the controller in its tiers
 * and priorByKey.
 */
package com.youku.android.spacex.traffic;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.Task;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制请求网络流量的基类
 */
public class TrafficControl extends Task implements ITrafficControl {

    @NonNull
    private final int mKey;
    private IControlPriorObserver mPriorObserver;
    private int mTrafficPrior = 3;
    private NetTrafficConfig mControlConfig;
    private AtomicBoolean mInLimiting = new AtomicBoolean(false);

    public static final String TAG = "TrafficControl";
    public static final String TAG_MONITOR = "TrafficControlMonitor";

    public TrafficControl() {
        // The identity hash stays fixed for the object's life, so the key never changes after
        // construction.
        mKey = System.identityHashCode(this);
    }

    @Override
    public void setPriorObserver(IControlPriorObserver observer) {
        mPriorObserver = observer;
    }

    @Override
    public void updateConfig(NetTrafficConfig config) {
        mControlConfig = config;
    }

    @Nullable
    public NetTrafficConfig getControlConfig() {
        return mControlConfig;
    }

    @Override
    @CallSuper
    public final void onLimitTraffic() {
        if (PulseX.debugLogEnabled) {
            toString();
        }
        mInLimiting.set(true);
        innerLimitTraffic();
    }

    /**
     * Override point for subclasses; onLimitTraffic ignores the returned value.
     */
    public boolean innerLimitTraffic() {
        return false;
    }

    @Override
    public boolean isInLimiting() {
        return mInLimiting.get();
    }

    @Override
    @CallSuper
    public final void onResumeTraffic() {
        if (PulseX.debugLogEnabled) {
            toString();
        }
        mInLimiting.set(false);
        innerResumeTraffic();
    }

    public boolean innerResumeTraffic() {
        return false;
    }

    @NonNull
    @Override
    public final int getKey() {
        return mKey;
    }

    @Override
    public int getTrafficPrior() {
        return mTrafficPrior;
    }

    @Override
    public String getConfigureName() {
        // Controls returning the same name share one cached NetTrafficConfig in the controller.
        return "yk_traffic_control_config";
    }

    @CallSuper
    @Override
    public void updateTrafficPrior(int prior) {
        // The field is set before notifying, so getTrafficPrior already returns the new value
        // while the controller still finds the old tier through its record; the same value, or no
        // observer, notifies nothing.
        if (mTrafficPrior != prior) {
            mTrafficPrior = prior;
            if (null != mPriorObserver) {
                if (PulseX.debugLogEnabled) {
                    toString();
                }
                mPriorObserver.onPriorChanged(this);
            }
        }
    }

    @Override
    public void onAdd() {
        if (PulseX.debugLogEnabled) {
            toString();
        }
    }

    @Override
    public void onRemoved() {
        if (PulseX.debugLogEnabled) {
            toString();
        }
    }

    @Override
    public void appendTrafficData(Map<String, String> requestParams) {
        if (PulseX.debugLogEnabled) {
            toString();
            Objects.toString(requestParams);
        }
    }

    @Override
    public String toString() {
        // Class name followed directly by the key, with no separator.
        return getClass().getName() + mKey;
    }
}
