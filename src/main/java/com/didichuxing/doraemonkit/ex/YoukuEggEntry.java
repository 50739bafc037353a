/*
 * After PermissionKit's gate passes, picks one of two fixed routes for Nav based on the build type
 * and the version name. The entry is filed under OPERATOR.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

public class YoukuEggEntry extends PermissionKit {

    @Override
    public void performAction(Context context) {
        boolean checkNavHomeIsAvailable = AppInfoProviderProxy.isDebuggable() || AppInfoProviderProxy.getVersionName().split("\\.").length != 3;
        if (checkNavHomeIsAvailable) {
            new Nav(context).d("youku://egg");
        } else {
            new Nav(context).d("youku://woodpeckeregg");
        }

    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_yk_egg;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_egg_entry;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.OPERATOR;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
