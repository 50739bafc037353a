/*
 * Outside tap on the container: closes the half screen with animation unless the provider disables
 * it, and in every case posts the provider's outside-click action, which postToMain skips when
 * null.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;

class ContainerClickAction implements Runnable {

    public final BaseHalfScreenProvider owner;
    public final View root;

    public ContainerClickAction(BaseHalfScreenProvider owner, View root) {
        this.owner = owner;
        this.root = root;
    }

    @Override
    public void run() {
        if (!owner.isDisableCancelOnOutSide()) {
            owner.exitWithAnimation(root, owner.contentGroup, null);
        }

        owner.postToMain(owner.getOutsideClickAction());
    }
}
