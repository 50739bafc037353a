/*
 * Handles a tap on the shader view like ContainerClickAction: an animated exit unless the provider
 * disables it, then the outside-click action.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.View;

class ShaderClickAction implements Runnable {
    public final BaseHalfScreenProvider owner;
    public final View root;

    public ShaderClickAction(BaseHalfScreenProvider owner, View root) {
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
