/*
 * Holds a fixed set of error code strings, filled once when the class first loads.
 */
package com.efs.sdk.base.core.network;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ErrorCodes {
    public static final Set<String> ignoredCodes;

    static {
        HashSet hashSet = new HashSet();
        ignoredCodes = hashSet;
        // Members are strings, so numeric codes must be converted to text before lookup.
        hashSet.addAll(Arrays.asList(new String[]{"-1", "1000"}));
    }
}
