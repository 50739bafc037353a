/*
 * A kit in the PERFORMANCE_DEBUG category with the sandbox icon; its action calls the Pandora
 * Dispatcher with argument 2 instead of OkhttpPicker's 1, and app init does nothing.
 */
package com.didichuxing.doraemonkit.ex.pandora;

import android.content.Context;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ex.PermissionKit;
import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

import tech.ralvevan.pandora.ui.Dispatcher;
import tech.ralvevan.pandora.util.Utils;

public class SandboxPicker extends PermissionKit {

    @Override
    public int getIcon() {
        return R.drawable.sandbox_tool;
    }

    @Override
    public int getName() {
        return R.string.switch_okhttp_picker;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.PERFORMANCE_DEBUG;
    }

    @Override
    public void onAppInit(Context context) {

    }

    /**
     * The second argument 2 is the only difference from OkhttpPicker's action, so it alone chooses
     * which Pandora entry opens.
     */
    @Override
    public void performAction(Context context) {
        //通过 Pandora 打开对应页面
        Dispatcher.i(Utils.d, 2);
    }
}
