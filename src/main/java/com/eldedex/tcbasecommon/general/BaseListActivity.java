/*
 * Builds a pull-to-refresh, load-more list screen from the activity_list layout and a row delegate
 * that the subclass supplies. onCreate wires the views and up to four listeners: back, refresh,
 * reload and bottom scroll. Each listener holds this activity, so refresh, reload and reaching the
 * bottom all funnel into loadData. loadingSubject is the one signal coming back from loading: the
 * observer here stops the refresh and picks the empty or hidden state, and the same subject is
 * handed to XLoadMoreDelegate. The first page is requested at the end of onCreate with isReload
 * true.
 */
package com.eldedex.tcbasecommon.general;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.pagearch.adapter.ListDelegate;
import com.eldedex.tcbasecommon.pagearch.adapter.ObservableAdapter;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.pagearch.data.ObservableArrayList;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;
import com.eldedex.tcbasecommon.pagearch.loadmore.XLoadMoreDelegate;
import com.eldedex.tcbasecommon.utils.StatusBarUtil;
import com.eldedex.tcbasecommon.views.TCTextView;
import com.eldedex.tcbasecommon.views.YKSmartRefreshLayout;
import com.eldedex.tcbasecommon.views.general.EmptyLoadingView;
import com.eldedex.tcbasecommon.views.recycleview.OnBottomListener;

/**
 * Base screen for a list of T. Subclasses supply the row delegate through getListDelegate and the
 * loading through loadData, which puts the rows into dataList (ObservableArrayList.setData) and then
 * publishes a LoadingData on loadingSubject: that ends the refresh, shows the empty view when there
 * are no rows, and lets the bottom of the list ask for more again.
 */
public abstract class BaseListActivity <T> extends BaseActivity {
    public TextView titleView;
    /**
     * Created in the constructor so it exists before onCreate wires its observers, and final so
     * those observers and XLoadMoreDelegate all share one subject.
     */
    public final PublishSubject<LoadingData> loadingSubject;
    /**
     * Same list object as the delegate's list, which backs the adapter; null until onCreate runs.
     */
    public ObservableArrayList<T> dataList;
    public YKSmartRefreshLayout refreshLayout;
    public EmptyLoadingView emptyLoadingView;
    /**
     * Holds the OnBottomListener, so BottomScrollListener can switch bottom loading off through
     * it.
     */
    public XLoadMoreDelegate loadMoreDelegate;

    public BaseListActivity() {
        loadingSubject = new PublishSubject<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //适配沉浸式状态栏，黑色文字
        StatusBarUtil.setLightStatusBar(this, true);
        // Title and back views are optional in the layout; the refresh layout, recycler view and
        // empty view below are used without null checks and must exist.
        titleView = findViewById(R.id.tv_title);
        TCTextView backView = findViewById(R.id.iv_back);
        if (titleView != null) {
            // Fixed default title; titleView stays public, so a subclass can set its own after
            // super.onCreate.
            titleView.setText("页面名称");
        }
        if (backView != null) {
            BackClickListener backClickListener = new BackClickListener();
            backClickListener.activity = this;
            backView.setOnClickListener(backClickListener);
        }
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView rvList = findViewById(R.id.recycle_view);
        // getListDelegate is called only once, here, so its list stays the adapter's and
        // dataList's backing list for the life of the screen.
        ListDelegate<T> listDelegate = getListDelegate();
        ObservableAdapter<T> adapter = new ObservableAdapter<>(listDelegate, this);
        dataList = listDelegate.list;
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        RefreshListener refreshListener = new RefreshListener();
        refreshListener.activity = this;
        refreshLayout.setOnRefreshListener(refreshListener);

        // Reaching the bottom loads the next page once; the next LoadingData enables it again.
        BottomScrollListener bottomScrollListener = new BottomScrollListener();
        bottomScrollListener.activity = this;
        final OnBottomListener bottomListener = new OnBottomListener();
        bottomListener.layoutType = 1;
        bottomListener.enabled = true;
        bottomListener.bottomCallback = bottomScrollListener;
        rvList.addOnScrollListener(bottomListener);
        loadMoreDelegate = new XLoadMoreDelegate();
        loadMoreDelegate.loadingSubject = loadingSubject;
        loadMoreDelegate.lifecycleOwner = this;
        loadMoreDelegate.bottomListener = bottomListener;
        loadMoreDelegate.observeLoading();

        emptyLoadingView = findViewById(R.id.empty_loading_view);
        ReloadListener reloadListener = new ReloadListener();
        reloadListener.activity = this;
        emptyLoadingView.setOnReloadDataListener(reloadListener);
        // Registered before the first loadData, so the first page's LoadingData is seen; with zero
        // rows the empty state shows, otherwise the overlay is hidden.
        loadingSubject.observe(this, new Observer<LoadingData>() {
            @Override
            public void onChanged(LoadingData loadingData) {
                refreshLayout.finishRefresh();
                emptyLoadingView.refreshView(dataList.isEmpty() ? EmptyLoadingView.EMPTY_STATE : EmptyLoadingView.ALL_GONE);
            }
        });

        // First page: the loading view shows until its LoadingData arrives.
        emptyLoadingView.refreshView(EmptyLoadingView.LOADING_STATE);
        loadData(true);
    }

    /**
     * isReload is true for the first page, pull-to-refresh and the empty view's reload, and false
     * when the list bottom is reached; implementations must publish on loadingSubject after each
     * call, since nothing else here ends the refresh or leaves the loading state.
     */
    public abstract void loadData(boolean isReload);

    /**
     * 获取具体的业务代理回调
     */
    public abstract ListDelegate<T> getListDelegate();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_list;
    }

}
