/*
 * Once PermissionKit's gate passes, starts a debug service located by class name, with a fixed
 * action and the extra start set to true. The entry is filed under DEVELOP_QA.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

public class YoukuUTTestToolInfo extends PermissionKit {

    @Override
    public void performAction(final Context context) {
        try {
            // If the class is absent, Class.forName throws ClassNotFoundException, which is
            // logged, and no service is started.
            Intent intent = new Intent(context.getApplicationContext(), Class.forName("com.youku.phone.pandora.ex.debugwindow.DebugToolService"));
            intent.setAction("com.youku.phone.tools.UTViewer");
            intent.putExtra("start", true);
            // The Intent is built on the application context but started through the given
            // context.
            context.startService(intent);
        } catch (ClassNotFoundException e) {
            Log.e("YoukuUTTestToolInfo", "enableUtCheckTool: error, " + e.getMessage(), e);
        }
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_ut_check_tool;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.backdoor_back_door_ut_check;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
