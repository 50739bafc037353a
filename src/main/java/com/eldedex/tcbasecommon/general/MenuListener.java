/*
 * Callback for pasted text; NULL is a no-op instance to pass instead of null.
 */
package com.eldedex.tcbasecommon.general;

public interface MenuListener {


    MenuListener NULL = new MenuListener() {
        @Override
        public void onTextPaste(CharSequence cp) {
        }
    };

    void onTextPaste(CharSequence cp);
}
