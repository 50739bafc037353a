/*
 * An empty abstract listener type; OPRArGiftImpl only stores it and checks it against null.
 */
package com.youku.android.argift;

public abstract class OPRArGiftListener {
    public OPRArGiftListener() {}
}
