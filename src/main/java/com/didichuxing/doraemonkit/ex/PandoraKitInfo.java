/*
 * After PermissionKit's gate passes, makes sure Pandora's static field i is set, then calls b on
 * it. The entry is filed under UI_TOOLS.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import tech.ralvevan.pandora.Pandora;

public class PandoraKitInfo extends PermissionKit {

    @Override
    public void performAction(Context context) {
        // Pandora.a is given the application, not the clicking context, and must leave i non-null,
        // or the next line throws NullPointerException.
        if (Pandora.i == null) {
            Pandora.a(AppInfoProviderProxy.getApplication());
        }
        Pandora.i.b();
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_message_center;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_wl_net_request_info;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.UI_TOOLS;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
