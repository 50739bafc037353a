/*
 * Starts UniversalActivity with a fragment index once PermissionKit's gate passes; the other
 * methods return an icon, a title string and the DEVELOP_QA category.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.UniversalActivity;

public class GaiaXSearch extends PermissionKit {

    @Override
    public void performAction(Context context) {
        Intent intent = new Intent(context,UniversalActivity.class);
        // The flag is needed because the context may not be an Activity, and Android refuses
        // startActivity from a non-Activity context without NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 18 is passed as-is under fragment_index for UniversalActivity to read.
        intent.putExtra("fragment_index",18);
        context.startActivity(intent);
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_composite_filter;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_gaiax_search;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
