/*
 * Callback a control uses to report its traffic priority changed.
 */
package com.youku.android.spacex.traffic;

interface IControlPriorObserver {
    void onPriorChanged(ITrafficControl trafficControl);
}
