/*
 * Keeps registered traffic controls in three tiers by priority (1 high, 2 medium, anything else
 * low), resumes the highest non-empty tier and limits every tier below it. Public register,
 * unregister and prior-change calls only stage a control on a reused task and commit it; the
 * task's run then calls the matching perform method, which edits the tiers and priorByKey.
 * priorByKey remembers the tier each control was filed under, so a control can be found and moved
 * even after its own priority has changed. Limiting happens only while the enable flag read at
 * registration is true.
 */
package com.youku.android.spacex.traffic;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youku.android.pulsex.PulseX;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetTrafficController implements INetTrafficController, IControlPriorObserver {

    /**
     * Each tier maps a control's getKey() to the control; getControlsByPrior picks the tier for a
     * priority value.
     */
    public SparseArray<ITrafficControl> highPriorityControls = new SparseArray(2);
    public SparseArray<ITrafficControl> mediumPriorityControls = new SparseArray(2);
    public SparseArray<ITrafficControl> lowPriorityControls = new SparseArray(2);
    /**
     * Last value of the enable flag read in registerTrafficControl; while false, applyCurrentPrior
     * never limits anything.
     */
    public boolean trafficLimitEnabled;
    /**
     * Highest non-empty tier, recomputed by applyCurrentPrior; 3 means only the low tier, or
     * nothing, is populated.
     */
    public int currentPrior = 3;
    /**
     * Priority each registered control was filed under; serves as the duplicate check on
     * registration and locates the old tier when a control's priority changes.
     */
    public HashMap<Integer, Integer> priorByKey = new HashMap();
    /**
     * Task instances are created on first use and reused; each call overwrites the task's control
     * before committing.
     */
    public PriorChangedTask priorChangedTask;
    public RegisterTrafficControlTask registerTask;
    public UnRegisterTrafficControlTask unregisterTask;
    public NetTrafficControllerConfig controllerConfig = new NetTrafficControllerConfig();
    /**
     * Cache of configs by configure name, so controls reporting the same name share one config
     * object.
     */
    public HashMap<String, NetTrafficConfig> configByName = new HashMap();
    /**
     * Set when a prior change is committed and cleared at the end of performPriorChanged;
     * notifications arriving in between are dropped.
     */
    public AtomicBoolean priorChangePending = new AtomicBoolean(false);

    public final void appendTrafficDataFrom(@NonNull SparseArray<ITrafficControl> controls, @NonNull Map<String, String> requestParams) {
        if (controls.size() <= 0) {
            return;
        }
        for (int i = 0; i < controls.size(); i++) {
            controls.valueAt(i).appendTrafficData(requestParams);
        }
    }

    @Override
    public void appendTrafficData(Map<String, String> requestParams) {
        if (requestParams == null) {
            return;
        }
        // Tiers are visited high, medium, then low, so each control sees the map after higher
        // tiers have added their entries.
        appendTrafficDataFrom(highPriorityControls, requestParams);
        appendTrafficDataFrom(mediumPriorityControls, requestParams);
        appendTrafficDataFrom(lowPriorityControls, requestParams);
    }

    public final int getPriorOf(ITrafficControl control) {
        // The recorded prior wins over getTrafficPrior because TrafficControl.updateTrafficPrior
        // changes its field before notifying; a control never registered falls back to its current
        // priority.
        if (priorByKey.containsKey(control.getKey())) {
            Integer prior = priorByKey.get(control.getKey());
            if (prior != null) {
                return prior;
            }
        }
        return control.getTrafficPrior();
    }

    /**
     * Any value other than 1 or 2, such as 0 or 5, maps to the low tier.
     */
    public final SparseArray<ITrafficControl> getControlsByPrior(int prior) {
        if (prior == 1) {
            return highPriorityControls;
        } else if (prior == 2) {
            return mediumPriorityControls;
        } else {
            return lowPriorityControls;
        }
    }

    public final void applyCurrentPrior() {
        if (PulseX.debugLogEnabled) {
            toString();
        }
        // currentPrior becomes the highest non-empty tier: with high empty, medium holding A and
        // low holding B, it is 2.
        if (highPriorityControls.size() > 0) {
            currentPrior = 1;
        } else if (mediumPriorityControls.size() > 0) {
            currentPrior = 2;
        } else {
            currentPrior = 3;
        }
        if (PulseX.debugLogEnabled) {
            toString();
        }
        SparseArray<ITrafficControl> currentControls = getControlsByPrior(currentPrior);
        // Controls in the top tier run freely, so any that were limited get onResumeTraffic.
        if (currentControls.size() > 0) {
            if (PulseX.debugLogEnabled) {
                currentControls.toString();
            }
            for (int i = 0; i < currentControls.size(); i++) {
                ITrafficControl control = currentControls.valueAt(i);
                if (PulseX.debugLogEnabled) {
                    Objects.toString(control);
                    control.isInLimiting();
                }
                if (control.isInLimiting()) {
                    control.onResumeTraffic();
                }
            }
        }
        // Every tier from 3 down to currentPrior+1 is limited; in the example above B gets
        // onLimitTraffic while A is resumed. With currentPrior 3, or with the flag off, nothing is
        // limited, though the resume step above still runs.
        if (currentPrior < 3 && trafficLimitEnabled) {
            for (int i = 3; i >= currentPrior + 1; i--) {
                SparseArray<ITrafficControl> lowControls = getControlsByPrior(i);
                if (PulseX.debugLogEnabled) {
                    Objects.toString(lowControls);
                }
                for (int j = 0; j < lowControls.size(); j++) {
                    ITrafficControl control = lowControls.valueAt(j);
                    if (PulseX.debugLogEnabled) {
                        Objects.toString(control);
                        control.isInLimiting();
                    }
                    // The isInLimiting checks make limit and resume callbacks fire only on a state
                    // change, so repeated evaluations do not repeat them.
                    if (!control.isInLimiting()) {
                        control.onLimitTraffic();
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public ITrafficControl findTrafficControl(int key) {
        // Searches high, medium, then low and returns the first match, or null when no tier holds
        // the key.
        ITrafficControl control;
        control = highPriorityControls.get(key);
        if (null != control) {
            return control;
        }
        control = mediumPriorityControls.get(key);
        if (null != control) {
            return control;
        }
        control = lowPriorityControls.get(key);
        if (null != control) {
            return control;
        }
        return null;
    }

    @NonNull
    @Override
    public NetTrafficControllerConfig getConfig() {
        return controllerConfig;
    }

    @Override
    public void onPriorChanged(ITrafficControl trafficControl) {
        // Only one prior change is in flight at a time; a control whose notification is dropped
        // here stays in its old tier until a later notification.
        if (priorChangePending.get()) {
            return;
        }
        priorChangePending.set(true);
        if (null == priorChangedTask) {
            priorChangedTask = new PriorChangedTask(this);
        }
        priorChangedTask.control = trafficControl;
        priorChangedTask.commit();
    }

    @Override
    public void registerTrafficControl(ITrafficControl control) {
        if (null == control) {
            return;
        }
        // Duplicate registration is ignored; priorByKey holds a key once
        // performRegisterTrafficControl has run for it.
        if (priorByKey.containsKey(control.getKey())) {
            return;
        }
        // Re-read on every registration with default "0"; when it is off the control is neither
        // registered nor given a config.
        trafficLimitEnabled = controllerConfig.getBoolean("NetTraffic", "enableNetTrafficControl", "0");
        if (!trafficLimitEnabled) {
            return;
        }
        String configureName = control.getConfigureName();
        NetTrafficConfig config = configByName.get(configureName);
        // Configs are created lazily per non-empty name; a null or empty name leaves config null,
        // and the control receives null.
        if (config == null && !TextUtils.isEmpty(configureName)) {
            config = new NetTrafficConfig(configureName);
            configByName.put(configureName, config);
        }
        control.updateConfig(config);
        if (null == registerTask) {
            registerTask = new RegisterTrafficControlTask(this);
        }
        // The control is handed over through the task's field; performRegisterTrafficControl does
        // the actual filing when the task runs.
        registerTask.control = control;
        registerTask.commit();
    }

    @Override
    public void unregisterTrafficControl(ITrafficControl control) {
        if (control == null) {
            return;
        }
        // Unregistering has no enable check and no duplicate check.
        if (null == unregisterTask) {
            unregisterTask = new UnRegisterTrafficControlTask(this);
        }
        unregisterTask.control = control;
        unregisterTask.commit();
    }

    /**
     * Each task class's run calls super.run() and then the controller's perform method for the
     * staged control.
     */
    public static final class RegisterTrafficControlTask extends NetTrafficControllerTask {

        private ITrafficControl control;

        public RegisterTrafficControlTask(NetTrafficController trafficController) {
            super(trafficController);
        }

        @Override
        public void run() {
            super.run();
            mTrafficController.performRegisterTrafficControl(control);
        }
    }

    public static final class UnRegisterTrafficControlTask extends NetTrafficControllerTask {

        private ITrafficControl control;

        public UnRegisterTrafficControlTask(NetTrafficController trafficController) {
            super(trafficController);
        }

        @Override
        public void run() {
            super.run();
            mTrafficController.performUnRegisterTrafficControl(control);
        }
    }

    public static final class PriorChangedTask extends NetTrafficControllerTask {

        private ITrafficControl control;

        public PriorChangedTask(NetTrafficController trafficController) {
            super(trafficController);
        }

        @Override
        public void run() {
            super.run();
            mTrafficController.performPriorChanged(control);
        }
    }

    private void performUnRegisterTrafficControl(@NonNull ITrafficControl control) {
        // Removes from the recorded tier before clearing the record; removing an absent key from a
        // SparseArray does nothing. Tiers are then re-evaluated so a freed top tier lets the next
        // tier resume.
        getControlsByPrior(getPriorOf(control)).remove(control.getKey());
        priorByKey.remove(control.getKey());
        control.onRemoved();
        applyCurrentPrior();
    }

    private void performRegisterTrafficControl(@NonNull ITrafficControl control) {
        // Subscribes the controller to later priority changes, then files the control under its
        // current priority and records that priority.
        control.setPriorObserver(this);
        getControlsByPrior(control.getTrafficPrior()).put(control.getKey(), control);
        priorByKey.put(control.getKey(), control.getTrafficPrior());
        control.onAdd();
    }

    private void performPriorChanged(@Nullable ITrafficControl control) {
        if (control != null) {
            try {
                // Example: a control filed at 3 calls updateTrafficPrior(1); priorByKey still says
                // 3, so it is removed from low, put into high, recorded as 1, and
                // applyCurrentPrior then limits medium and low.
                getControlsByPrior(getPriorOf(control)).remove(control.getKey());
                getControlsByPrior(control.getTrafficPrior()).put(control.getKey(), control);
                priorByKey.put(control.getKey(), control.getTrafficPrior());
                applyCurrentPrior();
            } catch (Exception e) {
                if (PulseX.debugLogEnabled) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared outside the try so a failed or null change does not block later notifications.
        priorChangePending.set(false);
    }

}
