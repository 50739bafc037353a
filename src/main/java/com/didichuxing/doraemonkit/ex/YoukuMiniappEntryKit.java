/*
 * Once PermissionKit's gate passes, hands a fixed route string to a Nav built on the clicking
 * context. The entry is filed under PERFORMANCE_DEBUG, icon and title are resource lookups, and
 * onAppInit is empty.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class YoukuMiniappEntryKit extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        new Nav(context).d("youku://egg_miniapp");
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_yk_miniapp;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_config_miniapp_entry;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.PERFORMANCE_DEBUG;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
