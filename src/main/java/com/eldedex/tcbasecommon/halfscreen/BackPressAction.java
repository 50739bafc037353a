/*
 * Back-key handling for a half screen: closes it with animation unless the provider opts out, then
 * hands the provider's back-press action to postToMain.
 */
package com.eldedex.tcbasecommon.halfscreen;

class BackPressAction implements Runnable {

    public final BaseHalfScreenProvider owner;

    public BackPressAction(BaseHalfScreenProvider owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.isCancelOnBackPress()) {
            owner.exitWithAnimation(owner.rootView, owner.contentGroup, null);
        }

        owner.postToMain(owner.getBackPressAction());

    }
}
