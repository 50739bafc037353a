/*
 * Supplies an icon, a title and the OPERATOR category. performAction has an empty body, so a click
 * that passes PermissionKit's gate does nothing further here.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

public class YoukuEnvSwitchEntry extends PermissionKit {

    @Override
    public void performAction(Context context) {
    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_yk_envswitch;
    }

    @Override
    public int getName() {
        return com.youku.phone.pandora.ex.R.string.dk_ex_pandora_config_env_switch;
    }
    @Override
    public int getCategory() {
        return YoukuCategory.OPERATOR;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
