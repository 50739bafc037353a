package com.eldedex.tcbasecommon.general;

/**
 * Receives the outcome of a permission check. pass is true only when the permission is held.
 */
public interface PermisssionCallback {

    /**
     * @param pass 是否有权限
     */
    void onResult(boolean pass);
}
