/*
 * Hands a PageIntent for UiCheckFloatPage, with a fixed string in c and MODE_SINGLE_INSTANCE in d,
 * to FloatPageManager once PermissionKit's gate passes. It is filed under UI_TOOLS, and icon and
 * title are resource lookups.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.debugwindow.UiCheckFloatPage;

public class UiCheckInfoKit extends PermissionKit {

    @Override
    public void performAction(final Context context) {

        PageIntent intent = new PageIntent(UiCheckFloatPage.class);
        // This string differs from the one DataCheckInfo assigns, so the two pages get separate
        // values.
        intent.c="page_intent_ui_check_tag";
        intent.d =PageIntent.MODE_SINGLE_INSTANCE;
        FloatPageManager.c().a(intent);
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_ui_check_tool;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.backdoor_ui_check;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.UI_TOOLS;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
