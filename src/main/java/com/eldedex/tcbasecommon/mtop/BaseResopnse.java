/*
 * Holds a reply's data JSON after AbsApi maps it by field name. model is kept untyped, so readers
 * check its type before use, and paging details go in bizExtMap.
 */
package com.eldedex.tcbasecommon.mtop;

import java.io.Serializable;

public class BaseResopnse implements Serializable {
    public String errorCode;
    public String errorMsg;
    public int errorLevel;
    public boolean success;
    public Object model;
    public BizExtMap bizExtMap;

    @Override
    public String toString() {
        // errorMsg is left out of this text.
        return "BaseResopnse{" +
                "errorCode='" + errorCode + '\'' +
                ", errorLevel=" + errorLevel +
                ", success=" + success +
                ", model=" + (model==null?"null":model.toString()) +
                ", bizExtMap=" + (bizExtMap == null?"null":bizExtMap.toString()) +
                '}';
    }
}
