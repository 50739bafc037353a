/*
 * Returns the one shared ApiClub held by its singleton holder.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiFactory {
    static public ApiClub getApiClub() {
        return ApiClub.SingletonHolder.instance;
    }

}
