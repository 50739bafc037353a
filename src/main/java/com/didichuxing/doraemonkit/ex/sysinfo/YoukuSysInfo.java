/*
 * A performance-debug kit that opens the Youku system info screen: its action starts
 * UniversalActivity with the fragment_index extra set to FRAGMENT_YOUKU_SYS_INFO (100), the value
 * the comment below says chooses the page to open.
 */
package com.didichuxing.doraemonkit.ex.sysinfo;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ex.PermissionKit;
import com.didichuxing.doraemonkit.ex.constant.YoukuFragmentIndex;
import com.didichuxing.doraemonkit.ex.kit.YoukuCategory;
import com.didichuxing.doraemonkit.ui.UniversalActivity;

public class YoukuSysInfo extends PermissionKit {

    @Override
    public int getIcon() {
        return R.drawable.system_info;
    }

    @Override
    public int getName() {
        return R.string.dk_kit_system_info;
    }

    @Override
    public int getCategory() {
        return YoukuCategory.PERFORMANCE_DEBUG;
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void performAction(Context context) {
        {
            Intent intent = new Intent(context, UniversalActivity.class);
            // NEW_TASK is needed because the Context passed in may not be an Activity, and Android
            // refuses to start an activity from a non-Activity context without this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //指定要打开的页面
            int param = YoukuFragmentIndex.FRAGMENT_YOUKU_SYS_INFO;
            // The key fragment_index must match the key the receiving activity reads, or the index
            // is not found.
            intent.putExtra("fragment_index", param);
            context.startActivity(intent);
        }
    }
}
