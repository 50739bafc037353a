/*
 * Adds nothing to AbsApi, and its SingletonHolder declares no members.
 */
package com.eldedex.tcbasecommon.mtop;

public class ApiMemberManage extends AbsApi {

    public ApiMemberManage() {
    }

    public static final class SingletonHolder {
    }


}
