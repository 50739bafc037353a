package com.youku.android.spacex.traffic;

import com.youku.android.pulsex.Task;

/**
 * Base for the controller's tasks; holds the controller whose perform method each subclass's run
 * calls.
 */
abstract class NetTrafficControllerTask extends Task {
    public NetTrafficController mTrafficController;

    public NetTrafficControllerTask(NetTrafficController trafficController) {
        mTrafficController = trafficController;
    }
}
