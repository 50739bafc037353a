/*
 * Hands a PageIntent for NavListFloatPage to FloatPageManager once PermissionKit's gate passes,
 * with a fixed string in c and MODE_SINGLE_INSTANCE in d. Icon, title and DEVELOP_QA category are
 * static lookups.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.debugwindow.NavListFloatPage;

public class YoukuNavToolKit extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        PageIntent intent = new PageIntent(NavListFloatPage.class);
        // Each float-page kit that sets c uses its own string, and this one differs from those of
        // the data and UI check kits.
        intent.c="cat_nav_tag";
        intent.d =PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(intent);
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_nav_tool;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_common_config_nav_toll;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
