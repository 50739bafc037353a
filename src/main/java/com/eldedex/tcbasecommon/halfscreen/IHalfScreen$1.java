/*
 * Key listener that runs the wrapped action when the back key is released and consumes that event
 * even if the action is null. Back key-down and every other key pass through unconsumed.
 */
package com.eldedex.tcbasecommon.halfscreen;

import android.view.KeyEvent;
import android.view.View;

final class IHalfScreen$1 implements View.OnKeyListener {
    public final Runnable action;

    public IHalfScreen$1(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (this.action != null)
                this.action.run();
            return true;
        }
        return false;
    }
}
