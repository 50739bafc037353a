/*
 * Holds the paging fields mapped by name from a reply's bizExtMap. session is untyped, and
 * toString prints every field, showing "null" for an absent session.
 */
package com.eldedex.tcbasecommon.mtop;

import java.io.Serializable;

public class BizExtMap implements Serializable {
    public int total;
    /**
     * 当前的页码
     */
    public int pageIndex;
    public int pageSize;
    public Object session;
    public boolean hasMore;

    @Override
    public String toString() {
        return "BizExtMap{" +
                "total=" + total +
                ", pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", session=" + (session == null?"null":session) +
                ", hasMore=" + hasMore +
                '}';
    }
}
