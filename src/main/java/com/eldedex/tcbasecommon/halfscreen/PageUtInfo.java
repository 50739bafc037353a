/*
 * Value holder that returns spmAB, pageName and the args map as an IPageUt, without copying or
 * checking them.
 */
package com.eldedex.tcbasecommon.halfscreen;

import com.eldedex.tcbasecommon.analytic.IPageUt;

import java.util.Map;

class PageUtInfo implements IPageUt {

    public String spmAB;
    public String pageName;
    public Map args;

    @Override
    public Map<String, String> getArgs() {
        return args;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSpmAB() {
        return spmAB;
    }

}
