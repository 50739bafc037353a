/*
 * Starts an activity named by string in the app's own package once PermissionKit's gate passes.
 * Icon, title and DEVELOP_QA category are static lookups.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

public class QAEntryButton extends PermissionKit{

    @Override
    public void performAction(Context context) {
        Intent intent = new Intent();
        // The component is given only by name, so if no such activity is declared, startActivity
        // throws ActivityNotFoundException.
        intent.setClassName(context.getPackageName(),"com.youku.phone.pandora.ex.ui.activity.qaonly.QATestMiscActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_qa_options;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_misc_test;
    }
    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
