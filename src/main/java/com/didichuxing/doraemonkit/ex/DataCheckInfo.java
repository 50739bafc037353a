/*
 * Hands a PageIntent for DataInfoFloatPage to FloatPageManager after PermissionKit's gate passes,
 * setting both a fixed string in c and MODE_SINGLE_INSTANCE in d. Icon, title and DEVELOP_QA
 * category are static lookups, and onAppInit is empty.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.debugwindow.DataInfoFloatPage;

public class DataCheckInfo extends PermissionKit {

    @Override
    public void performAction(final Context context) {

        PageIntent intent = new PageIntent(DataInfoFloatPage.class);
        // This string differs from the one UiCheckInfoKit assigns, so the two pages never carry
        // the same value.
        intent.c="page_intent_data_info_tag";
        intent.d =PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(intent);
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_data_check_md;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.woodpecker_data_info_item_title;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
