package com.youku.android.utils;

import androidx.annotation.Keep;

/**
 * A config lookup the engine asks for (message 8): namespace, key and the default value.
 */
@Keep
public class ApsConfigParams {
    public String mNs;
    public String mKey;
    public String mDefaultVal;
}
