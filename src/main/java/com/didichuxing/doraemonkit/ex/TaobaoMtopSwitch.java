/*
 * Once PermissionKit's gate passes, calls a static method on a class found by reflection, so this
 * module needs no compile-time link to that class. The entry is filed under PERFORMANCE_DEBUG.
 */
package com.didichuxing.doraemonkit.ex;

import android.content.Context;
import android.util.Log;

import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;

import java.lang.reflect.Method;

public class TaobaoMtopSwitch extends PermissionKit {

    @Override
    public void performAction(Context context) {
        try{
            Class<?> callSwitch= Class.forName("com.alipay.miniapp.switchs.TaoBaoMtopSwitchService");
            Method m=callSwitch.getDeclaredMethod("startActionSwitch",new Class[]{Context.class});
            // A null receiver works only because the target method is static, and it is given the
            // application context; any lookup or call failure is logged and swallowed.
            m.invoke(null, new Object[]{context.getApplicationContext()});
        }catch (Exception e){
            Log.e("TaobaoMtopSwitch", "TaobaoMtopSwitch: error, "+e.getMessage(), e);
        }

    }

    @Override
    public int getIcon() {
        return R.drawable.doraemon_icon_taobao_mtop_switch;
    }

    @Override
    public int getName() {
        return R.string.youku_phone_pandora_taobao_mtop_switch;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.PERFORMANCE_DEBUG;
    }

    @Override
    public void onAppInit(Context context) {

    }

}
