package com.eldedex.tcbasecommon.general;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.pagearch.adapter.ListDelegate;
import com.eldedex.tcbasecommon.pagearch.adapter.ObservableAdapter;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.eldedex.tcbasecommon.views.TCTextView;
import com.eldedex.tcbasecommon.views.YKSmartRefreshLayout;

/**
 * Base screen for a list of T. Subclasses supply the row delegate through getListDelegate and the
 * loading through loadData.
 */
public abstract class BaseListActivity <T> extends BaseActivity {
    public TextView titleView;

    public BaseListActivity() {
        new PublishSubject<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配沉浸式状态栏，黑色文字
        StatusBarUtil.setLightStatusBar(this, true);
        // Both views are looked up in the layout from getLayoutId(), so titleView stays null when
        // that layout has no tv_title.
        titleView = findViewById(R.id.tv_title);
        TCTextView backView = findViewById(R.id.iv_back);
        if (titleView != null) {
            titleView.setText("页面名称");
        }
        YKSmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView rvList = findViewById(R.id.recycle_view);
        ObservableAdapter<T> adapter = new ObservableAdapter<>(getListDelegate(), this);
        throw null;
    }

    /**
     * Called with true by the refresh and reload listeners and with false by the bottom-scroll
     * listener.
     */
    public abstract void loadData(boolean isReload);

    /**
     * 获取具体的业务代理回调
     */
    public abstract ListDelegate<T> getListDelegate();

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

}
