/*
 * Starts DebugWindowService with the extra floatPage set to mock once PermissionKit's gate passes;
 * MtopCaptureWindow and WebServerMock start the same service with other values of that extra.
 * Icon, title and DEVELOP_QA category are static lookups.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.youku.phone.pandora.ex.debugwindow.DebugWindowService;

public class GitlabMock extends PermissionKit {

    @Override
    public void performAction(final Context context) {

        context.startService(new Intent(context, DebugWindowService.class).putExtra("floatPage", "mock"));
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_mock;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.woodpecker_mock;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.DEVELOP_QA;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
