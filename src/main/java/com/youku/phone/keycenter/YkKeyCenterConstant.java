/*
 * Exposes a fixed key string through getKey and an integer constant named flag.
 */
package com.youku.phone.keycenter;

public class YkKeyCenterConstant {

    public static final int flag = 0;

    public static String getKey() {
        return "YOUR_APP_KEY";
    }
}
