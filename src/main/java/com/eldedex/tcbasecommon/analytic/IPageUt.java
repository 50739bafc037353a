/*
 * Declares the spm prefix, page name and extra args that a page supplies for tracking.
 */
package com.eldedex.tcbasecommon.analytic;

import java.util.Map;

public interface IPageUt
{
    String getSpmAB();
    String getPageName();
    Map<String,String> getArgs();
}
