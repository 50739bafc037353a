/*
 * Shows a draggable floating panel that lists user-tracking events captured by a UTPluginMonitor,
 * with checkboxes that choose which event ids the monitor watches. A checkbox change rewrites the
 * monitor's id array through small int-array helpers. updateHeaderCheckedStatus then redraws every
 * checkbox from that array, so the boxes always mirror the monitor. The list is a RecyclerView
 * whose adapter setUTPluginMonitor registers as the monitor's data observer, so that call must
 * come after onViewCreated has built the adapter. A switch starts a self-repeating 2-second
 * Handler task that posts list items not yet sent as JSON through OkHttp; closing the window stops
 * it and resets the upload position.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.youku.analytics.AnalyticsAgent;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;
import com.youku.middlewareservice.provider.ut.UserTrackProviderProxy;
import com.youku.onearchdev.utils.ToastUtil;
import com.youku.phone.pandora.ex.OnViewMoveListener;
import com.youku.phone.pandora.ex.jsonview.view.MoveInterceptLLayout;
import com.youku.phone.pandora.ex.mock.HttpRequestManager;
import com.youku.phone.pandora.ex.util.Utils;
import com.youku.phone.pandora.ex.utviewer.UTDataItem;
import com.youku.phone.pandora.ex.utviewer.UTPluginMonitor;
import com.youku.phone.pandora.ex.utviewer.UTRecyclerViewAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles clicks on the close and clear controls, and one onCheckedChanged serves all eight
 * event-id checkboxes.
 */
public class UtListFloatPage extends BaseFloatPage implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
    public static final String CAT_UT_LIST_TAG = "cat_ut_list_tag";

    private static final String TAG = "UtListFloatPage";

    private Context mContext;
    private CheckBox mCheckAll;
    private CheckBox mCheck2001;
    private CheckBox mCheck2101;
    private CheckBox mCheck2201;
    private CheckBox mCheck12002;
    private CheckBox mCheckOther;
    private CheckBox mCheck19999;
    private CheckBox mCheck12003;
    private View mClose;
    private View mClear;

    private TextView mDataBalloonControl;
    private RecyclerView mList;

    //window params
    private int mInitX;
    private int mInitY;

    //static window size from context
    private static int sScreenWidth = -1;
    private static int sScreenHeight = -1;

    private UTRecyclerViewAdapter mAdapter;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    /**
     * The full watch set applied by the All checkbox: the six ids that have their own boxes,
     * followed by the six ids in EVENT_IDS_OTHER.
     */
    private static final int[] EVENT_IDS_ALL = {
            2001, 2101, 2201, 12002, 12003, 19999,
            1010, 1012,
            5002,
            12021, 12022,
            12030};

    /**
     * Ids toggled together by the Other checkbox; updateHeaderCheckedStatus shows this group as
     * checked only when all six are present.
     */
    private static final int[] EVENT_IDS_OTHER = {
            1010, 1012,
            5002,
            12021, 12022,
            12030};

    /**
     * Set through setUTPluginMonitor; clearData and onCheckedChanged call into it, so it must be
     * set before the user touches the panel.
     */
    private UTPluginMonitor mMonitor = null;

    //page exposed?
    private boolean mExposed = false;

    private Drawable normalDrawable;
    private Drawable selectDrawable;

    private static final String url =
            "https://upload.example/rest/woodpecker/submitPoint.json";

    /**
     * Created with no looper argument, so it binds to the thread that constructs the page, and
     * uploadRunnable executes on that thread.
     */
    private Handler uploadHandler = new Handler();

    /**
     * Count of adapter items already handed to an upload; clearData and closeWindow reset it to 0
     * so the next pass starts over.
     */
    private volatile int lastIndex = 0;

    /**
     * Each run uploads items added since the previous run, holding the page's monitor lock, then
     * reposts itself 2000 ms later; it keeps going until uploadHandler.removeCallbacks removes it.
     */
    public Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (UtListFloatPage.this) {
                LinkedList<UTDataItem> uts = mAdapter.items;
                if (uts != null) {
                    int itemCount = uts.size();

                    int oldLastIndex = lastIndex;
                    // Nothing is sent when no items have appeared since the last pass, but the
                    // task is still rescheduled below.
                    if (lastIndex < itemCount) {
                        // Copies the first itemCount - lastIndex entries; e.g. with 10 items and
                        // lastIndex 4, entries 0 to 5 are copied and lastIndex becomes 10.
                        ArrayList<UTDataItem> utArrayList = new ArrayList<>(uts.subList(0, itemCount - lastIndex));

                        oldLastIndex = lastIndex;
                        // Advanced before the request is enqueued, so a failed request does not
                        // make these items count as unsent.
                        lastIndex = itemCount;

                        JSONObject jsonObject = new JSONObject();
                        // The items are serialized to a JSON string and stored as a string value
                        // under "data", not as a nested array.
                        jsonObject.put("data", JSON.toJSONString(utArrayList));
                        jsonObject.put("utdid", UserTrackProviderProxy.getDeviceUtdid());
                        jsonObject.put("timeString", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        jsonObject.put("timeStamp", System.currentTimeMillis());
                        jsonObject.put("type", "utlog");
                        jsonObject.put("appVersion", getAppVersionName(mContext));
                        jsonObject.put("appKey", AppInfoProviderProxy.getAppKey());

                        // OkHttp runs the request asynchronously; its callbacks only read and
                        // close the response and leave the page untouched.
                        Call call = HttpRequestManager.buildPostCall(url, jsonObject);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                e.getMessage();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                response.message();
                                response.close();
                            }
                        });
                    }
                }
                // Reposted on every run, including when uts is null or nothing new was found.
                uploadHandler.postDelayed(this, 2000);
            }
        }
    };

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Kept for the drag listener, which moves the floating window by updating its layout
        // params.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater
                .from(context)
                .inflate(R.layout.layout_ut_float_page, parent, false);
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void finish() {
        closeWindow();
        super.finish();
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onLayoutParamsCreated(WindowManager.LayoutParams lp) {
        // Not focusable, so key input keeps going to the window underneath; the no-limits flag
        // lets the panel be dragged partly off screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Refreshes the list each time the page is shown; sendExposeEvent checks mExposed, so the
     * exposure event goes out once per page instance.
     */
    public void onShow() {
        mAdapter.notifyDataSetChanged();
        sendExposeEvent();
    }

    @Override
    public void onViewCreated(View view) {
        MoveInterceptLLayout moveInterceptLLayout = (MoveInterceptLLayout) view.findViewById(R.id.move_root);
        // Drag deltas from the root layout are added to the window position and applied at once;
        // e.g. dx 15 moves the panel 15 px right.
        moveInterceptLLayout.setOnViewMoveListener(new OnViewMoveListener() {
            @Override
            public void onMove(int downX, int downY, int dx, int dy) {
                getLayoutParams().x += dx;
                getLayoutParams().y += dy;
                mWindowManager.updateViewLayout(getRootView(), getLayoutParams());
            }
        });
        mContext = view.getContext();
        mCheckAll = (CheckBox) view.findViewById(R.id.ut_check_all);
        mCheck2001 = (CheckBox) view.findViewById(R.id.ut_check_2001);
        mCheck2101 = (CheckBox) view.findViewById(R.id.ut_check_2101);
        mCheck2201 = (CheckBox) view.findViewById(R.id.ut_check_2201);
        mCheck12002 = (CheckBox) view.findViewById(R.id.ut_check_12002);
        mCheck12003 = (CheckBox) view.findViewById(R.id.ut_check_12003);
        mCheck19999 = (CheckBox) view.findViewById(R.id.ut_check_19999);
        mCheckOther = (CheckBox) view.findViewById(R.id.ut_check_other);
        mClose = view.findViewById(R.id.ut_control_close);
        mClear = view.findViewById(R.id.ut_control_clear);
        mDataBalloonControl = view.findViewById(R.id.youku_ori_floating_control_balloon);
        mList = (RecyclerView) findViewById(R.id.ut_list);

        Switch uploadSwitch = view.findViewById(R.id.xc);

        // Turning the switch on schedules the first upload 2000 ms later; turning it off removes
        // any pending run.
        uploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    uploadHandler.postDelayed(uploadRunnable, 2000);
                    ToastUtil.show("开启埋点数据上传");
                } else {
                    uploadHandler.removeCallbacks(uploadRunnable);
                    ToastUtil.show("关闭埋点数据上传");
                }
            }
        });
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = new ColorDrawable(Color.parseColor("#555555"));

        dividerItemDecoration.setDrawable(drawable);
        mList.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(linearLayoutManager);

        // Screen size is read once and kept in static fields shared by every instance of this
        // page.
        if (sScreenWidth <= 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            sScreenWidth = dm.widthPixels;
            sScreenHeight = dm.heightPixels;
        }

        mCheckAll.setOnCheckedChangeListener(this);
        mCheck2001.setOnCheckedChangeListener(this);
        mCheck2101.setOnCheckedChangeListener(this);
        mCheck2201.setOnCheckedChangeListener(this);
        mCheck12002.setOnCheckedChangeListener(this);
        mCheck12003.setOnCheckedChangeListener(this);
        mCheck19999.setOnCheckedChangeListener(this);
        mCheckOther.setOnCheckedChangeListener(this);
        mClose.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mDataBalloonControl.setOnClickListener(this);
        // The adapter starts empty and only gets data once setUTPluginMonitor supplies a monitor.
        mAdapter = new UTRecyclerViewAdapter(mContext);
        mList.setAdapter(mAdapter);
        initDrawable();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view == mClose) {
            finish();
        } else if (view == mClear) {
            clearData();
        }
    }

    /**
     * Clears the monitor's data and sets the upload count back to 0, so the next upload pass
     * treats the whole list as new.
     */
    private void clearData() {
        mMonitor.clearData();
        lastIndex = 0;
    }

    /**
     * Sends the debug tool service, resolved by class name, an intent with start set to false; if
     * the class cannot be found, the error is only logged.
     */
    private void closeWindow() {
        try {
            Intent intent = new Intent(
                    mContext.getApplicationContext(),
                    Class.forName("com.youku.phone.pandora.ex.debugwindow.DebugToolService")
            );
            intent.setAction("com.youku.phone.tools.UTViewer");
            intent.putExtra("start", false);
            mContext.startService(intent);
        } catch (ClassNotFoundException e) {
            Log.e("YoukuUTTestToolInfo", "enableUtCheckTool: error, " + e.getMessage(), e);
        }
        // Runs even when the service class is missing, so closing the window always stops the
        // upload loop.
        uploadHandler.removeCallbacks(uploadRunnable);
        lastIndex = 0;
    }

    /**
     * All replaces the monitor's ids with all twelve ids or with an empty array; every other box
     * edits the current array. Every box is then redrawn from the monitor. E.g. unchecking 2001
     * while All is on removes only 2001, and the All box turns off without clearing the other ids.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        //check all event: need check & uncheck;
        if (checkBox == mCheckAll) {
            mMonitor.setAttentionEventIds(checked ? EVENT_IDS_ALL : new int[0]);
        } else {
            // The helpers below keep any unrecognised ids already in the array.
            int[] ids = mMonitor.getAttentionEventIds();
            if (checkBox == mCheckOther) {
                ids = checked
                        ? mergeIntArray(ids, EVENT_IDS_OTHER)
                        : diffIntArray(ids, EVENT_IDS_OTHER);
            } else if (checkBox == mCheck2001) {
                ids = checked ?
                        addIntToArray(ids, 2001) :
                        removeIntFromArray(ids, 2001);
            } else if (checkBox == mCheck2101) {
                ids = checked ?
                        addIntToArray(ids, 2101) :
                        removeIntFromArray(ids, 2101);
            } else if (checkBox == mCheck2201) {
                ids = checked ?
                        addIntToArray(ids, 2201) :
                        removeIntFromArray(ids, 2201);
            } else if (checkBox == mCheck12002) {
                ids = checked ?
                        addIntToArray(ids, 12002) :
                        removeIntFromArray(ids, 12002);
            } else if (checkBox == mCheck12003) {
                ids = checked ?
                        addIntToArray(ids, 12003) :
                        removeIntFromArray(ids, 12003);
            } else if (checkBox == mCheck19999) {
                ids = checked ?
                        addIntToArray(ids, 19999) :
                        removeIntFromArray(ids, 19999);
            }
            mMonitor.setAttentionEventIds(ids);
        }
        // Also runs after All, so the individual boxes follow the new array.
        updateHeaderCheckedStatus();
    }

    /**
     * Detaching the listener while changing the state keeps this from re-entering onCheckedChanged
     * and rewriting the monitor's ids. The text colour is set on every call: green when checked,
     * white otherwise.
     */
    private void setChecked(CompoundButton checkBox, boolean checked) {
        if (checked != checkBox.isChecked()) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(this);
        }
        checkBox.setTextColor(checked ? 0xFF00FF00 : 0xFFFFFFFF);
    }

    private void updateHeaderCheckedStatus() {
        if (mMonitor == null) {
            return;
        }

        int[] ids = mMonitor.getAttentionEventIds();
        if (ids == null) {
            return;
        }

        // Slots in order: 2001, 2101, 2201, 12002, 12003, 19999.
        boolean[] checkStatus = new boolean[]{false, false, false, false, false, false};

        // counts only the ids that belong to the "other" group
        int idCount = 0;
        // Each id from the Other group adds one to idCount, so an id that appears twice is counted
        // twice.
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == 1010 || ids[i] == 1012) {
                ++idCount;
            } else if (ids[i] == 2001) {
                checkStatus[0] = true;
            } else if (ids[i] == 2101) {
                checkStatus[1] = true;
            } else if (ids[i] == 2201) {
                checkStatus[2] = true;
            } else if (ids[i] == 12002) {
                checkStatus[3] = true;
            } else if (ids[i] == 12003) {
                checkStatus[4] = true;
            } else if (ids[i] == 19999) {
                checkStatus[5] = true;
            } else if (ids[i] == 5002 || ids[i] == 12030 || ids[i] == 12021 || ids[i] == 12022) {
                ++idCount;
            } else if (Logger.a) {
                // Not a valid event id.
                Logger.i(TAG, "updateHeaderCheckedStatus: unrecognized event id " + ids[i]);
            }
        }

        // Other counts as checked only when the count matches all six group ids; e.g. 1010, 1012
        // and 5002 alone give 3 and leave it unchecked.
        boolean checkOther = (idCount == EVENT_IDS_OTHER.length);
        boolean allChecked = checkOther && checkStatus[0] && checkStatus[1] && checkStatus[2]
                && checkStatus[3] && checkStatus[4] && checkStatus[5];

        setChecked(mCheckAll, allChecked);

        setChecked(mCheck2001, checkStatus[0]);
        setChecked(mCheck2101, checkStatus[1]);
        setChecked(mCheck2201, checkStatus[2]);
        setChecked(mCheck12002, checkStatus[3]);
        setChecked(mCheck12003, checkStatus[4]);
        setChecked(mCheck19999, checkStatus[5]);
        setChecked(mCheckOther, checkOther);
    }

    /**
     * Moves the adapter's observer registration from the old monitor to the new one, syncs the
     * checkboxes, then loads the monitor's current data. Passing the current monitor again does
     * nothing. The monitor must be non-null, and onViewCreated must already have created mAdapter.
     */
    public void setUTPluginMonitor(UTPluginMonitor monitor) {
        if (mMonitor == monitor) {
            return;
        }
        if (mMonitor != null) {
            mMonitor.removeDataChangeObserver(mAdapter);
        }
        mMonitor = monitor;
        updateHeaderCheckedStatus();

        mMonitor.addDataChangeObserver(mAdapter);
        mAdapter.from(mMonitor.getData());
    }

    /**
     * Sends one page exposure event through AnalyticsAgent; mExposed blocks later calls on this
     * instance.
     */
    private void sendExposeEvent() {
        if (mExposed) {
            return;
        }

        Map<String, String> args = new HashMap<>(2);
        args.put("spm", "a2h0f.dt.1.1");
        AnalyticsAgent.g("page_dt", 2201, "ListPanel", "", "", args);
        mExposed = true;
    }

    /**
     * Returns the elements of array1 that are not in array2, in their original order; e.g. {2001,
     * 1010, 5002} minus EVENT_IDS_OTHER gives {2001}.
     */
    private int[] diffIntArray(int[] array1, int[] array2) {
        int[] result = new int[array1.length];
        int cnt = 0;
        for (int i : array1) {
            if (!isIntInArray(array2, i)) {
                result[cnt++] = i;
            }
        }
        return stripArrayToSize(result, cnt);
    }

    /**
     * Appends to array1 the elements of array2 it lacks, keeping order; e.g. {2001, 1010} merged
     * with EVENT_IDS_OTHER gives {2001, 1010, 1012, 5002, 12021, 12022, 12030}.
     */
    private int[] mergeIntArray(int[] array1, int[] array2) {
        int[] result = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, result, 0, array1.length);
        int cnt = array1.length;
        for (int i : array2) {
            if (!isIntInArray(array1, i)) {
                result[cnt++] = i;
            }
        }

        return stripArrayToSize(result, cnt);
    }

    private boolean isIntInArray(int[] array, int elem) {
        for (int j : array) {
            if (elem == j) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the same array, not a copy, when it already fits; otherwise copies the first size
     * entries into a new array.
     */
    private int[] stripArrayToSize(int[] array, int size) {
        if (size >= array.length) {
            return array;
        }

        int[] stripped = new int[size];
        System.arraycopy(array, 0, stripped, 0, size);
        return stripped;
    }

    /**
     * Returns the input array itself when elem is already present, so no duplicate is added;
     * otherwise elem goes last, e.g. {2001} plus 2101 gives {2001, 2101}.
     */
    private int[] addIntToArray(int[] array, int elem) {
        int[] result = new int[array.length + 1];
        int cnt = 0;
        boolean shouldAdd = true;
        for (int i : array) {
            result[cnt++] = i;
            if (elem == i) {
                shouldAdd = false;
            }
        }

        if (!shouldAdd) {
            return array;
        }

        result[cnt] = elem;

        return result;
    }

    /**
     * Drops every occurrence of elem; e.g. removing 2001 from {2001, 2101, 2001} gives {2101}.
     */
    private int[] removeIntFromArray(int[] array, int elem) {
        int[] result = new int[array.length];
        int cnt = 0;
        for (int i : array) {
            if (i == elem) {
                continue;
            }
            result[cnt++] = i;
        }

        return stripArrayToSize(result, cnt);
    }

    /**
     * Bounds both checkbox drawables to the large icon size and passes the medium icon size to
     * Utils.setDrawableSize for the balloon control.
     */
    private void initDrawable() {
        int size = getResources().getDimensionPixelSize(R.dimen.icon_size_l);
        selectDrawable = getResources().getDrawable(R.drawable.devtools_checkbox_select);
        normalDrawable = getResources().getDrawable(R.drawable.devtools_checkbox_normal);

        selectDrawable.setBounds(0, 0, size, size);
        normalDrawable.setBounds(0, 0, size, size);

        int balloonIconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_m);

        Utils.setDrawableSize(balloonIconSize, mDataBalloonControl);

    }

    /**
     * Returns the installed versionName of the context's package, or null if the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

}
