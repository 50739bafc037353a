/*
 * Adapts the user-tracking provider interface onto the UT analytics SDK. Page-name and
 * page-property updates go to the default tracker of the UTAnalytics singleton. The device id is
 * read through UTDevice, using the application context from AppInfoProviderProxy. The other page,
 * click, event and next-page callbacks have empty bodies, so calls to them record nothing here.
 */
package com.youku.middlewareservice_impl.provider.ut;

import android.content.Context;

import com.taobao.statistic.CT;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.ut.UserTrackProvider;

import java.util.Map;

public class UserTrackProviderImpl implements UserTrackProvider {
    @Override
    public void pageAppear(Object page) {

    }

    @Override
    public void pageDisappear(Object page) {

    }

    @Override
    public void updatePageInfo(Object page) {

    }

    @Override
    public void registTrackPage(String className, String pageName, String spm) {

    }

    @Override
    public void ctrlClicked(String pageName, CT type, String controlName, String args) {

    }

    @Override
    public void commitEvent(String pageName, int eventId, Object arg1, Object arg2, Object arg3, String... args) {

    }

    @Override
    public void updateNextPageProperties(String key, String value) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {

    }

    @Override
    public void updatePageName(Object pageGpmObject, String pageName) {
        // Forwards unchanged to the default tracker.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageGpmObject, pageName);
    }

    @Override
    public void updatePageProperties(Object pageGpmObject, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageGpmObject, properties);
    }

    @Override
    public String getUtdid() {
        // Stays the empty string if UTDevice throws, so callers get "" instead of an exception;
        // whatever UTDevice returns, null included, is passed back as is.
        String utdid = "";
        Context appContext = AppInfoProviderProxy.getAppContext();
        try {
            utdid = UTDevice.getUtdid(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utdid;
    }
}
