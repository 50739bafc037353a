/*
 * Blocks instantiation: its only constructor always throws InstantiationException.
 */
package com.eldedex.android.pushreceiver.utils;

public class ShortcutBadger {
    public ShortcutBadger() throws InstantiationException {
        throw new InstantiationException("This class is not for instantiation");
    }

}
