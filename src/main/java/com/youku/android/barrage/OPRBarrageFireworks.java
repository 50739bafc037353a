/*
 * Holds one public OPRThinBarrage array, which stays null until something assigns it.
 */
package com.youku.android.barrage;

public class OPRBarrageFireworks {

    public OPRThinBarrage[] thinBarrages;

}
