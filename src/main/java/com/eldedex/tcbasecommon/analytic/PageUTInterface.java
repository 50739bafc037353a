/*
 * Declares how a page reports its name, its spm string and its extra tracking arguments, with the
 * arguments as a mutable HashMap.
 */
package com.eldedex.tcbasecommon.analytic;

import java.util.HashMap;

/**
 * 每个页面都可能需要起一个类实现页面的PageName，SPM，Arg等信息。
 */
public interface PageUTInterface {
        String getPageName() ;
        String getPageSpm() ;
        HashMap<String, String> getPageArgs() ;
}
