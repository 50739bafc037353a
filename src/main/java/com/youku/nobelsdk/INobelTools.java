/*
 * Declares the environment values the SDK obtains through this interface: system info, utdid, uid
 * and an Mtop instance.
 */
package com.youku.nobelsdk;

import mtopsdk.mtop.intf.Mtop;

public interface INobelTools {

    String getSystemInfo();

    String getUtdid();

    String getUid();

    Mtop getMtopInstance();
}
