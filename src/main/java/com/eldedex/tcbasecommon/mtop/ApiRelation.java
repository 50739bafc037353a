/*
 * A plain AbsApi subclass whose SingletonHolder declares no fields.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiRelation extends AbsApi {
    public ApiRelation() {
    }

    public static final class SingletonHolder {
    }

}
