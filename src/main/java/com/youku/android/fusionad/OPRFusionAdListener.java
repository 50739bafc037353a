/*
 * Empty listener base; the presenter only tests whether one is set.
 */
package com.youku.android.fusionad;

public abstract class OPRFusionAdListener {
}
