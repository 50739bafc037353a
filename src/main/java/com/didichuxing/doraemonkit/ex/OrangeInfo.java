/*
 * After PermissionKit's gate passes, builds a Nav on the given context and passes it a fixed route
 * string that carries a web page address as its url parameter. Icon, title and DEVELOP_QA category
 * are static lookups.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.taobao.android.nav.Nav;

public class OrangeInfo extends PermissionKit {

    @Override
    public void performAction(Context context) {
        new Nav(context).d("youku://http?url=https://h5.shop.example/orange/home.html?host=h5.shop.example");

    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_composite_filter;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_orange_info;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
