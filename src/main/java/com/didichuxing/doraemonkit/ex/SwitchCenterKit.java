/*
 * Once PermissionKit's gate passes, hands a fixed route string to a Nav built on the clicking
 * context. Icon, title and DEVELOP_QA category are static lookups, and onAppInit does nothing.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class SwitchCenterKit extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        new Nav(context).d("youku://woodpecker_switch_center");
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_switch_center;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.woodpecker_switch_center_item_title;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
