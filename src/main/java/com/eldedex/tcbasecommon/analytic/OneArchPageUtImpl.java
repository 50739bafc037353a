/*
 * Gives a default PageUTInterface whose page name, spm and arg map are all null. A page subclasses
 * it and overrides only the getters it needs.
 */
package com.eldedex.tcbasecommon.analytic;

import java.util.HashMap;

/**
 * 每个页面都可能需要起一个类实现页面的PageName，SPM，Arg等信息。
 */
public class OneArchPageUtImpl implements PageUTInterface {
    /**
     * Null 需要重写
     */
    public String getPageName()  {
        return null;
    }
    public String getPageSpm()  {
        return null;
    }

    public HashMap<String, String> getPageArgs()  {
        return null;
    }
}
