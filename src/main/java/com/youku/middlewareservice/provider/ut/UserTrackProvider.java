/*
 * Page lifecycle and update calls take the page as a plain Object, while click and event calls
 * name the page by string.
 */
package com.youku.middlewareservice.provider.ut;

import com.taobao.statistic.CT;

import java.util.Map;

/** The UT user-tracking service as the middleware offers it. */
public interface UserTrackProvider {
    void pageAppear(Object page);

    void pageDisappear(Object page);

    void updatePageInfo(Object page);

    void registTrackPage(String className, String pageName, String spm);

    void ctrlClicked(String pageName, CT type, String controlName, String args);

    /**
     * The three fixed Object arguments come first, and any further string arguments follow as
     * varargs.
     */
    void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args);

    void updateNextPageProperties(String key, String value);

    void updateNextPageProperties(Map<String, String> map);

    void updatePageName(Object pageGpmObject, String pageName);

    void updatePageProperties(Object pageGpmObject, Map<String, String> properties);

    String getUtdid();
}
