/*
 * Once PermissionKit's gate passes, calls TestRequestManager.searchRequestTestInfos. The entry is
 * filed under OPERATOR, with its icon and title taken from resources.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.youku.test.request.TestRequestManager;

public class TestReleaseKit extends PermissionKit {

    @Override
    public void performAction(Context context) {
        // The context passed in is not used; the argument comes from DoraemonKit.a() instead.
        TestRequestManager.searchRequestTestInfos(DoraemonKit.a());
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_release_test;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_test_release;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.OPERATOR;
    }

    @Override
    public void onAppInit(Context context) {

    }


}
