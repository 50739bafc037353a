/*
 * A kit listed under YOUKU_INFO_TOOL with the network icon; its action hands control to the
 * Pandora Dispatcher with argument 1, and app init does nothing.
 */
package com.didichuxing.doraemonkit.ex.pandora;

import android.content.Context;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ex.PermissionKit;
import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

import tech.ralvevan.pandora.ui.Dispatcher;
import tech.ralvevan.pandora.util.Utils;

public class OkhttpPicker extends PermissionKit {

    @Override
    public int getIcon() {
        return R.drawable.net_tool;
    }

    @Override
    public int getName() {
        return R.string.switch_okhttp_picker;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.YOUKU_INFO_TOOL;
    }

    /**
     * Left empty, so this kit sets up nothing at app start and all its work happens in
     * performAction.
     */
    @Override
    public void onAppInit(Context context) {

    }

    /**
     * Same call as SandboxPicker, which differs only by passing 2 as the second argument.
     */
    @Override
    public void performAction(Context context) {
        //通过 Pandora 打开对应页面
        Dispatcher.i(Utils.d, 1);
    }
}
