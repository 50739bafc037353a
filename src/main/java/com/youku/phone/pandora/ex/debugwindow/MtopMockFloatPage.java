/*
 * Floating page for picking a mock data file per branch and turning mocking on through MockUtil.
 * On view creation, and again on each refresh, HttpRequestManager.loadBranchs fetches the branch
 * names. One GET per branch then fetches that branch's file list, and the results are built into a
 * tree: an Items root, one City per branch and one Street per file. A new NewCityAdapter displays
 * the tree. Selecting a Street enables its mock and records selectedCity and selectedStreet; the
 * clear button and clearSelection reset them and disable the mock. The window can be dragged
 * through the move layout and two drag strips, all of which update the same x/y offsets.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.didichuxing.doraemonkit.config.FloatIconConfig;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.TouchProxy;
import com.youku.onearchdev.utils.MockUtil;
import com.youku.phone.pandora.ex.OnViewMoveListener;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptLLayout;
import com.youku.phone.pandora.ex.mock.HttpRequestManager;
import com.youku.phone.pandora.ex.mock.adapter.NewCityAdapter;
import com.youku.phone.pandora.ex.mock.bean.MockBranchs;
import com.youku.phone.pandora.ex.mock.bean.MockFiles;
import com.youku.phone.pandora.ex.mock.bean.node.City;
import com.youku.phone.pandora.ex.mock.bean.node.Items;
import com.youku.phone.pandora.ex.mock.bean.node.Street;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MtopMockFloatPage extends BaseFloatPage implements TouchProxy.OnTouchEventListener {

    public RecyclerView recyclerView;
    public TextView cityText;
    public TextView streetText;

    /**
     * Current selection, set by the adapter's select callback and reset by cancel, clear and
     * clearSelection. Both are null when nothing is selected.
     */
    public City selectedCity;
    public Street selectedStreet;

    /**
     * Replaced by a new adapter after every load, so index lookups use the latest tree.
     */
    public NewCityAdapter cityAdapter;

    public WindowManager windowManager;
    public TouchProxy touchProxy = new TouchProxy(this);

    /**
     * 生命周期结束的时候也需要把DebugWindowService也结束掉，
     * 这样弹窗消失了，就不会一直存在一个服务了。
     */
    @Override
    public void finish() {
        Context context = getContext();
        Intent intent = new Intent(context, DebugWindowService.class);
        context.stopService(intent);
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Context context) {
        // Cached for the relayout calls in onMove and in the move-layout listener.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.pd_layout_mtop_mock_float_page, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDown(int x, int y) {

    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams params) {
        // Non-focusable window placed at FloatIconConfig's last saved position and sized to its
        // content.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = FloatIconConfig.getLastPosX(getContext());
        params.y = FloatIconConfig.getLastPosY(getContext());

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onMove(int x, int y, int dx, int dy) {
        // Offsets the window by the drag delta. For example, a window at (100, 200) dragged by
        // dx=5, dy=-10 moves to (105, 190) and is laid out again.
        getLayoutParams().x += dx;
        getLayoutParams().y += dy;
        windowManager.updateViewLayout(getRootView(), getLayoutParams());
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onUp(int x, int y) {

    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        ((MoveInterceptLLayout) view.findViewById(R.id.pd_mock_move_layout)).setOnViewMoveListener(new OnViewMoveListener() {
            @Override
            public void onMove(int x, int y, int dx, int dy) {
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                windowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });

        // The top and bottom drag strips both pass raw touches to TouchProxy, which turns them
        // into onMove calls. Returning true keeps the gesture on the strip.
        view.findViewById(R.id.pd_mock_drag_top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });

        view.findViewById(R.id.pd_mock_drag_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchProxy.onTouchEvent(v, event);
                return true;
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.pd_mock_list);
        DividerItemDecoration decor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider line uses the pd_divider_color color instead of the default divider
        // drawable.
        decor.setDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.pd_divider_color)));
        recyclerView.addItemDecoration(decor);
        // No adapter is set yet; it arrives through the post at the end of the branch load.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        cityText = (TextView) findViewById(R.id.pd_mock_city_text);
        streetText = (TextView) findViewById(R.id.pd_mock_street_text);

        findViewById(R.id.pd_mock_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selection and a loaded adapter. The street is deselected, and its row is
                // refreshed only if it is still in the adapter's data list (indexOf gives -1
                // otherwise). clearSelection then resets the fields and disables the mock.
                if (selectedCity != null && selectedStreet != null && cityAdapter != null) {
                    int index = cityAdapter.dataList.indexOf(selectedStreet);
                    selectedStreet.setSelect(false);
                    if (index >= 0) {
                        cityAdapter.notifyItemChanged(index);
                    }

                    clearSelection(MtopMockFloatPage.this, selectedStreet.getSubName());
                    return;
                }
                if (!TextUtils.isEmpty(null)) {
                    clearSelection(MtopMockFloatPage.this, null);
                }
            }
        });

        findViewById(R.id.pd_mock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.pd_mock_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the startup load from scratch: a new root, new requests for
                // every branch and a new adapter that replaces the current one. The previous tree
                // is not reused.
                HttpRequestManager.loadBranchs(new HttpRequestManager.RequestFinishListener() {
                    @Override
                    public void finish(MockBranchs responses) {
                        // A null response or null branch list leaves the current adapter as it is.
                        if (responses != null && responses.branches != null) {
                            // 为了保证父子结构的连接，在此创建父节点。
                            Items rootNode = new Items("列表");

                            // 并发请求每个branch 的文件列表
                            CountDownLatch countDownLatch = new CountDownLatch(responses.branches.size());
                            // The latch starts at the branch count, and each request's callback
                            // counts it down exactly once, on failure or on response. So await
                            // below returns only after every branch has answered. With an empty
                            // list it returns at once and the tree stays empty.
                            for (int i = 0; i < responses.branches.size(); i++) {
                                final String branch = responses.branches.get(i);
                                // Each file-list URL is a fixed base, then the branch name, then
                                // HttpRequestManager.fileListPath.
                                String url = "http://gitlab.example/mockuser/component_test/raw/" + branch + HttpRequestManager.fileListPath;
                                Callback callback = new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A failed branch adds no City but still counts down, so
                                        // one failure cannot block the wait.
                                        countDownLatch.countDown();
                                        countDownLatch.getCount();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // One City per branch, with a Street for every listed
                                        // file. Each Street's parent points at its City.
                                        City city = new City(branch);
                                        try {
                                            // Any error while reading or parsing the body is
                                            // caught here. The countDown after the block still
                                            // runs, and the City is simply not added.
                                            String body = response.body().string();
                                            MockFiles mockFiles = JSON.parseObject(body, MockFiles.class);
                                            for (int j = 0; j < mockFiles.files.size(); j++) {
                                                Street streetNode = new Street(mockFiles.files.get(j).name, mockFiles.files.get(j).api);
                                                streetNode.parent = city;
                                                city.addChild(streetNode);
                                            }
                                            // Cities are added in the order the responses arrive,
                                            // not in branch-list order. For branches A, B, C where
                                            // C answers first, C becomes the first child.
                                            rootNode.addChild(city);

                                            rootNode.open();// 新添加的分支将会隐藏，重新打开即可显示
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        countDownLatch.getCount();
                                        countDownLatch.countDown();
                                    }
                                };
                                Call call = HttpRequestManager.buildGetCall(url);
                                call.enqueue(callback);
                            }
                            try {
                                // Blocks the thread running this finish callback until all branch
                                // requests have finished. An interrupt is printed, and the tree is
                                // used as it stands.
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // The adapter is built only after the wait, from the completed root.
                            cityAdapter = new NewCityAdapter(getContext(), rootNode);
                            cityAdapter.selectListener = new NewCityAdapter.onItemSelectListener() {
                                @Override
                                public void onItemCanceled(final City city, Street street) {

                                    // Cancel only clears the shown and stored selection. It is
                                    // posted to the root view so the TextViews are changed from
                                    // its queue. MockUtil is not called here.
                                    getRootView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            selectedCity = null;
                                            selectedStreet = null;
                                            cityText.setText("");
                                            streetText.setText("");
                                        }
                                    });

                                }

                                @Override
                                public void onItemSelected(final City city, final Street street, final String data) {

                                    getRootView().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Turns on mocking for the street's sub-name with the
                                            // data the adapter passed. It then redraws that
                                            // street's row and shows the branch and file names.
                                            MockUtil.enableMock(street.getSubName(), data);
                                            int index = cityAdapter.dataList.indexOf(street);
                                            cityAdapter.notifyItemChanged(index);
                                            selectedCity = city;
                                            selectedStreet = street;
                                            cityText.setText(selectedCity.getName());
                                            streetText.setText(street.getName());
                                        }
                                    });
                                }
                            };

                            // setAdapter is posted to the page's queue rather than called directly
                            // from the load callback.
                            MtopMockFloatPage.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setAdapter(cityAdapter);
                                }
                            });
                        }
                    }
                });
            }
        });
        // Initial load when the view is created. It builds the tree the same way as the refresh
        // button, so a change to one block usually needs the same change in the other.
        HttpRequestManager.loadBranchs(new HttpRequestManager.RequestFinishListener() {
            @Override
            public void finish(MockBranchs responses) {
                // Nothing is shown until a response with a non-null branch list arrives.
                if (responses != null && responses.branches != null) {
                    // 为了保证父子结构的连接，在此创建父节点。
                    Items rootNode = new Items("列表");
                    // 并发请求每个branch 的文件列表
                    CountDownLatch countDownLatch = new CountDownLatch(responses.branches.size());
                    // Every branch gets its own asynchronous GET. The latch above is sized to
                    // branches.size(), so it reaches zero after the last callback.
                    for (int i = 0; i < responses.branches.size(); i++) {
                        final String branch = responses.branches.get(i);
                        String url = "http://gitlab.example/mockuser/component_test/raw/" + branch + HttpRequestManager.fileListPath;
                        Callback callback = new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failure counts down without adding a City for the branch.
                                countDownLatch.countDown();
                                countDownLatch.getCount();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                City city = new City(branch);
                                try {
                                    // Files from the parsed MockFiles become Street children. A
                                    // read or parse error skips this City, but the countDown after
                                    // the try still happens.
                                    String body = response.body().string();
                                    MockFiles mockFiles = JSON.parseObject(body, MockFiles.class);
                                    for (int j = 0; j < mockFiles.files.size(); j++) {
                                        Street streetNode = new Street(mockFiles.files.get(j).name, mockFiles.files.get(j).api);
                                        streetNode.parent = city;
                                        city.addChild(streetNode);
                                    }
                                    rootNode.addChild(city);
                                    rootNode.open();// 新添加的分支将会隐藏，重新打开即可显示
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                countDownLatch.getCount();
                                countDownLatch.countDown();
                            }
                        };
                        Call call = HttpRequestManager.buildGetCall(url);
                        call.enqueue(callback);
                    }

                    try {
                        // Waits for every branch callback before the adapter is created.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cityAdapter = new NewCityAdapter(getContext(), rootNode);
                    // Selection callbacks post to the root view. Selecting updates the mock and
                    // the labels; cancelling only resets the labels and fields.
                    cityAdapter.selectListener = new NewCityAdapter.onItemSelectListener() {
                        @Override
                        public void onItemCanceled(final City city, Street street) {
                            getRootView().post(new Runnable() {
                                @Override
                                public void run() {
                                    selectedCity = null;
                                    selectedStreet = null;
                                    cityText.setText("");
                                    streetText.setText("");
                                }
                            });
                        }

                        @Override
                        public void onItemSelected(final City city, final Street street, final String data) {
                            getRootView().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same as refresh: enable the chosen mock, refresh its row,
                                    // then store and display the selection.
                                    MockUtil.enableMock(street.getSubName(), data);
                                    int index = cityAdapter.dataList.indexOf(street);
                                    cityAdapter.notifyItemChanged(index);
                                    selectedCity = city;
                                    selectedStreet = street;
                                    cityText.setText(selectedCity.getName());
                                    streetText.setText(street.getName());
                                }
                            });
                        }
                    };

                    // Attached through post, so the list gets its adapter from the page's queue.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(cityAdapter);
                        }
                    });
                }
            }
        });
    }

    /**
     * Static helper used by the clear button. It resets both selection fields and both labels of
     * the given page, then disables mocking through MockUtil.
     */
    public static void clearSelection(MtopMockFloatPage page, String subName) {
        page.selectedCity = null;
        page.selectedStreet = null;
        page.cityText.setText("");
        page.streetText.setText("");
        MockUtil.disableMock();
    }

}
