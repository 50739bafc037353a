/*
 * Once PermissionKit's gate passes, hands a fixed route string with its own scheme to a Nav built
 * on the clicking context. The entry is filed under PERFORMANCE_DEBUG, and icon and title come
 * from resources.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class YoukuSdkAutoEntry extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        new Nav(context).d("alivcqa://sdkTest/sdkAutomation");
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_av_sdk;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.woodpecker_test_tool_item_title;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.PERFORMANCE_DEBUG;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
