/*
 * Shows app and device facts as a list in a RecyclerView. onViewCreated first runs initView, which
 * builds the title bar, layout manager, adapter and divider, and then initData, which fills a
 * fresh list through addAppData and passes it to the adapter. The order matters because initData
 * uses the adapter that initView creates. Rows come from the package info, the Youku middleware
 * providers and AliHAHardware's outline info.
 */
package com.didichuxing.doraemonkit.ex.sysinfo;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.kit.sysinfo.SysInfoItem;
import com.didichuxing.doraemonkit.kit.sysinfo.SysInfoItemAdapter;
import com.didichuxing.doraemonkit.kit.sysinfo.TitleItem;
import com.didichuxing.doraemonkit.ui.base.BaseFragment;
import com.didichuxing.doraemonkit.ui.widget.recyclerview.DividerItemDecoration;
import com.didichuxing.doraemonkit.ui.widget.titlebar.HomeTitleBar;
import com.didichuxing.doraemonkit.util.DeviceUtils;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.ut.UserTrackProviderProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YoukuSysInfoFragment extends BaseFragment {

    /**
     * 页面布局
     */
    @Override
    public int onRequestLayout() {
        return R.layout.dk_sys_info_page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /**
     * Both fields are assigned in initView and stay null until onViewCreated runs.
     */
    private RecyclerView mInfoList;
    private SysInfoItemAdapter mInfoItemAdapter;

    /**
     * Appends rows in display order: a title row, then package name, version name, version code,
     * install and update times, Youku version, device ID, score and level. One try covers
     * everything, so a failure partway keeps the rows already added and drops the rest.
     */
    private void addAppData(List<SysInfoItem> datas) {
        //添加App基础信息
        try {
            PackageInfo packageInfo = DeviceUtils.a(getContext());
            datas.add(new TitleItem(getString(R.string.dk_app_info_title)));
            datas.add(new SysInfoItem(getString(R.string.dk_app_info_package_name), packageInfo.packageName));
            datas.add(new SysInfoItem(getString(R.string.dk_app_info_version_name), packageInfo.versionName));
            datas.add(new SysInfoItem(getString(R.string.dk_app_info_version_code), String.valueOf(packageInfo.versionCode)));
            long firstInstallTime = packageInfo.firstInstallTime;
            long lastUpdateTime = packageInfo.lastUpdateTime;
            Date date = new Date();
            // The pattern has no year and uses 24-hour hours, so an install at 3:05:09 PM on 7
            // March shows as 03-07 15:05:09, in the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            // A single Date is reused: its time is set before each format call, so each string
            // reflects its own timestamp.
            date.setTime(firstInstallTime);
            String firstInstallTimeStr = simpleDateFormat.format(date);
            date.setTime(lastUpdateTime);
            String lastUpdateTimeStr = simpleDateFormat.format(date);
            datas.add(new SysInfoItem(getString(R.string.dk_app_info_first_install_time), firstInstallTimeStr));
            datas.add(new SysInfoItem(getString(R.string.dk_app_info_last_update_time), lastUpdateTimeStr));

            //个性化信息：版本号
            String youkuVersion = AppInfoProviderProxy.getVersionName();
            datas.add(new SysInfoItem(getString(R.string.dk_youku_version_info), youkuVersion));
            //个性化信息：设备ID
            String utdid = UserTrackProviderProxy.getDeviceUtdid();
            datas.add(new SysInfoItem(getString(R.string.dk_youku_device_id), utdid));

            // getInstance and getOutlineInfo are called once per field; both values are ints
            // turned into text by string concatenation below.
            int evaluate = AliHAHardware.getInstance().getOutlineInfo().deviceScore;
            int deviceLevel = AliHAHardware.getInstance().getOutlineInfo().deviceLevelEasy;
            //性能得分 和 性能等级
            datas.add(new SysInfoItem(getString(R.string.dk_youku_performance_score), "" + evaluate));
            datas.add(new SysInfoItem(getString(R.string.dk_youku_performance_base_level), "" + deviceLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // A new list is built on each call, so the adapter receives only the rows gathered now.
        List<SysInfoItem> list = new ArrayList<>();
        addAppData(list);
        mInfoItemAdapter.g(list);
    }

    /**
     * 初始化标题栏和信息列表
     */
    private void initView() {
        mInfoList = (RecyclerView) findViewById(R.id.info_list);

        HomeTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener(new HomeTitleBar.OnTitleBarClickListener() {
            @Override
            public void onRightClick() {
                // The right title-bar button finishes the hosting activity, not just this
                // fragment.
                getActivity().finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mInfoList.setLayoutManager(layoutManager);
        mInfoItemAdapter = new SysInfoItemAdapter(getContext());
        mInfoList.setAdapter(mInfoItemAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(LinearLayoutManager.VERTICAL);
        // The divider drawable is assigned through field a before the decoration is added to the
        // list.
        divider.a = getResources().getDrawable(R.drawable.divider_bg);
        mInfoList.addItemDecoration(divider);
    }
}
