/*
 * After PermissionKit's gate passes, hands a fixed route string to a Nav built on the clicking
 * context. The entry is filed under OPERATOR, its icon and title come from resources, and
 * onAppInit does nothing.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class YoukuEggBucketEntry extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        new Nav(context).d("youku://usercenter/eggBucketConfig");
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_eggbucket;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_pandora_config_eggbucketconfig;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.OPERATOR;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
