/*
 * Lets the user tap any view on the app's front page and shows the JSON data attached to that view
 * in a floating window. getLayoutView lays a SimpleOperableView over the current front view and
 * routes its clicks to onClick. onClick records the tapped view and calls loadData. A background
 * task walks up from that view to find JSON tags; back on the main thread each string is
 * pretty-printed by stringToJSON and written into the single-instance DataInfoFloatPage.
 * onViewCreated registers that page, and getFloatView later looks it up and caches it.
 */
package com.youku.phone.pandora.ex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.debugwindow.DataInfoFloatPage;

import tech.ralvevan.pandora.Pandora;
import tech.ralvevan.pandora.inspector.SimpleOperableView;
import tech.ralvevan.pandora.ui.fragment.BaseFragment;
import tech.ralvevan.pandora.util.SimpleTask;

public class DataInfoViewFragment extends BaseFragment implements View.OnClickListener {

    public static final String PAGE_INTENT_DATA_INFO_TAG = "page_intent_data_info_tag";

    /**
     * The most recently tapped view; set in onClick before loadData and read by the background
     * task.
     */
    private View targetView;
    private SimpleOperableView operableView;
    private DataInfoFloatPage dataInfoView;

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public View getLayoutView() {
        operableView = new SimpleOperableView(getContext());
        operableView.tryGetFrontView(Pandora.i.f);
        operableView.setOnClickListener(this);
        return operableView;
    }

    private void loadData() {
        // The tag search runs in doInBackground, and the float page is only touched in
        // onPostExecute.
        new SimpleTask<>(new SimpleTask.Callback() {
            @Override
            public Object doInBackground(Object[] params) {
                return findDataByTag(targetView);
            }

            @Override
            public void onPostExecute(Object result) {
                Pair pair = (Pair) result;
                // When nothing is found the pair holds two nulls; TextUtils.isEmpty treats null as
                // empty, so both panes are cleared.
                if (pair != null) {
                    String itemData = (String) pair.first;
                    String componentData = (String) pair.second;
                    setItemData(itemData);
                    setComponentData(componentData);

                    // After new data arrives the top (item) pane is expanded and the bottom
                    // (component) pane collapsed.
                    DataInfoFloatPage floatPage = getFloatView();
                    floatPage.topTextView.setVisibility(View.VISIBLE);
                    floatPage.topToggle.setSelected(true);
                    floatPage.bottomTextView.setVisibility(View.GONE);
                    floatPage.bottomToggle.setSelected(false);
                }
            }
        }).execute(new Void[0]);
    }

    /**
     * Both tags present on one view give (item, component); only the component tag gives ("",
     * component); an item tag without a component tag does not stop the search. Otherwise the
     * search climbs to the parent, so tapping a label inside a card whose only JSON tag is the
     * card's component tag yields ("", that JSON). Reaching a view with no View parent yields
     * (null, null).
     */
    private Pair<String, String> findDataByTag(View view) {
        if (view.getTag(R.id.id_item_data) != null && view.getTag(R.id.id_item_data) instanceof JSONObject &&
                view.getTag(R.id.id_compontent_data) != null && view.getTag(R.id.id_compontent_data) instanceof JSONObject) {
            return new Pair(((JSONObject) view.getTag(R.id.id_item_data)).toJSONString(), ((JSONObject) view.getTag(R.id.id_compontent_data)).toJSONString());
        } else if (view.getTag(R.id.id_compontent_data) != null && view.getTag(R.id.id_compontent_data) instanceof JSONObject) {
            return new Pair("", ((JSONObject) view.getTag(R.id.id_compontent_data)).toJSONString());
        } else if (view.getParent() != null && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            return this.findDataByTag(parent);
        } else {
            return new Pair(null, null);
        }
    }

    @Override
    public void onClick(View v) {
        operableView.isSelectedEmpty();
        this.targetView = v;
        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 创建悬浮窗
        PageIntent pageIntent = new PageIntent(DataInfoFloatPage.class);
        // Single-instance mode plus a fixed tag lets getFloatView find this exact page again by
        // tag.
        pageIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
        pageIntent.c = PAGE_INTENT_DATA_INFO_TAG; // 设置Tag，必须保证唯一，可以使用类似包名类名的方式
        FloatPageManager.c().a(pageIntent);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns null if no page is registered under the tag or it has another type. Callers
     * dereference the result without checking, so onViewCreated must have added the page first.
     */
    private DataInfoFloatPage getFloatView() {
        if (dataInfoView == null) {
            BaseFloatPage baseFloatPage = FloatPageManager.c().b(PAGE_INTENT_DATA_INFO_TAG);
            if (baseFloatPage != null) {
                if (baseFloatPage instanceof DataInfoFloatPage) {
                    dataInfoView = (DataInfoFloatPage) baseFloatPage;
                }
            }
        }
        return dataInfoView;
    }

    public void setItemData(String itemData) {
        if (!TextUtils.isEmpty(itemData)) {
            DataInfoFloatPage floatView = getFloatView();
            floatView.setTopContent(stringToJSON(itemData));
        } else {
            DataInfoFloatPage floatView = getFloatView();
            floatView.topContent = "";
            floatView.topTextView.setText("");
        }
    }

    public void setComponentData(String componentData) {
        if (!TextUtils.isEmpty(componentData)) {
            DataInfoFloatPage floatView = getFloatView();
            floatView.setBottomContent(stringToJSON(componentData));
        } else {
            DataInfoFloatPage floatView = getFloatView();
            floatView.bottomContent = "";
            floatView.bottomTextView.setText("");
        }
    }

    /**
     * Pretty-prints compact JSON by adding a newline and tabs after '{', '[' and ',', before '}'
     * and ']', and a space after ':'; an empty array stays as "[]". Example: {"a":1,"b":[]}
     * becomes {, then a tab and "a": 1, then a tab and "b": [], then } on four lines. Quotes are
     * not tracked, so these characters are also reformatted when they appear inside string values.
     */
    public static String stringToJSON(String strJson) {
        int tabNum = 0;
        StringBuffer jsonFormat = new StringBuffer();
        int length = strJson.length();

        char last = 0;
        for (int i = 0; i < length; i++) {
            char c = strJson.charAt(i);
            if (c == '{') {
                tabNum++;
                jsonFormat.append(c + "\n");
                jsonFormat.append(getSpaceOrTab(tabNum));
            } else if (c == '}') {
                tabNum--;
                jsonFormat.append("\n");
                jsonFormat.append(getSpaceOrTab(tabNum));
                jsonFormat.append(c);
            } else if (c == ',') {
                jsonFormat.append(c + "\n");
                jsonFormat.append(getSpaceOrTab(tabNum));
            } else if (c == ':') {
                jsonFormat.append(c + " ");
            } else if (c == '[') {
                tabNum++;
                // Input from findDataByTag comes from JSONObject.toJSONString and ends in '}', so
                // a character always follows each '['.
                char next = strJson.charAt(i + 1);
                if (next == ']') {
                    jsonFormat.append(c);
                } else {
                    jsonFormat.append(c + "\n");
                    jsonFormat.append(getSpaceOrTab(tabNum));
                }
            } else if (c == ']') {
                tabNum--;
                // Together with the check for ']' after '[', this keeps an empty array as "[]" on
                // one line.
                if (last == '[') {
                    jsonFormat.append(c);
                } else {
                    jsonFormat.append("\n" + getSpaceOrTab(tabNum) + c);
                }
            } else {
                jsonFormat.append(c);
            }

            last = c;
        }

        return jsonFormat.toString();
    }

    /**
     * Returns one tab per nesting level; zero or a negative count gives an empty string.
     */
    private static String getSpaceOrTab(int tabNum) {
        StringBuffer sbTab = new StringBuffer();
        for (int i = 0; i < tabNum; i++) {
            sbTab.append('\t');
        }
        return sbTab.toString();
    }
}
