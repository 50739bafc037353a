package com.aliyun.maliang.android.libresin;

import androidx.annotation.Keep;

/**
 * The settings the resin engine is initialised with; handed to the native side as they are.
 */
@Keep
public class ResinConfig {
}
