/*
 * Once PermissionKit's gate passes, hands a fixed route string to a Nav built on the clicking
 * context. Icon, title and DEVELOP_QA category are static lookups, and onAppInit is empty.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class OneConfigInfoKit extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        new Nav(context).d("youku://oneconfig/checkConfigs");
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_mside;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_oneconfig_info;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
