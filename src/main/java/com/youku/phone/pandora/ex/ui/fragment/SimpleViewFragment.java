/*
 * Inspects a tapped view on the app's front page and shows its attributes in a floating UI-check
 * window. A SimpleOperableView laid over the front view sends clicks to onClick. onClick hands the
 * tapped view to the float page, chooses the value button's action from the view's type, and calls
 * loadData. loadData resets the float page, collects Pandora attributes in a background task and
 * picks out raw JSON, image URL and text. It then writes the formatted list and those values back
 * to the float page on the main thread. loadGeneration makes sure only the newest tap's results
 * are applied.
 */
package com.youku.phone.pandora.ex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.debugwindow.UiCheckFloatPage;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.Pandora;
import tech.ralvevan.pandora.inspector.SimpleOperableView;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.ui.fragment.BaseFragment;
import tech.ralvevan.pandora.ui.item.TitleItem;
import tech.ralvevan.pandora.ui.item.ViewAttrItem;
import tech.ralvevan.pandora.ui.recyclerview.BaseItem;
import tech.ralvevan.pandora.util.SimpleTask;
import tech.ralvevan.pandora.util.Utils;

public class SimpleViewFragment extends BaseFragment implements View.OnClickListener {

    public static final String PAGE_INTENT_UI_CHECK_TAG = "page_intent_ui_check_tag";

    private View targetView;
    private SimpleOperableView operableView;
    private UiCheckFloatPage uiCheckFloatPage;
    /**
     * Incremented once per loadData call; a task applies its result only if its captured value
     * still equals this field.
     */
    private int loadGeneration;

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

    @Override
    public void onClick(View v) {
        operableView.isSelectedEmpty();
        this.targetView = v;
        // getFloatView is dereferenced directly, so the float page must already be registered by
        // onViewCreated.
        getFloatView().highlightedView = this.targetView;

        // Views of this image class get the image action and other TextView subclasses get
        // copy-text. Any other view clears the label and listener so an action from a previous tap
        // does not carry over.
        Class imageViewClass = com.taobao.uikit.extend.feature.view.TUrlImageView.class;
        UiCheckFloatPage floatView = getFloatView();
        Class targetViewClazz = floatView.highlightedView.getClass();
        if (imageViewClass.isAssignableFrom(targetViewClazz)) {
            floatView.valueText.setText("图片");
            floatView.valueText.setOnClickListener(floatView.imageClickListener);
        } else if (TextView.class.isAssignableFrom(targetViewClazz)) {
            floatView.valueText.setText("复制文本");
            floatView.valueText.setOnClickListener(floatView.textClickListener);
        } else {
            floatView.valueText.setText("");
            floatView.valueText.setOnClickListener(null);
        }

        loadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The page is added before getFloatView is called on the following lines; the lookup needs
        // the tag to be registered.
        super.onViewCreated(view, savedInstanceState);

        // 创建悬浮窗
        PageIntent pageIntent = new PageIntent(UiCheckFloatPage.class);
        pageIntent.d = PageIntent.MODE_SINGLE_INSTANCE;
        pageIntent.c = PAGE_INTENT_UI_CHECK_TAG; // 设置Tag，必须保证唯一，可以使用类似包名类名的方式
        FloatPageManager.c().a(pageIntent);

        getFloatView().operableView = operableView;
    }

    private UiCheckFloatPage getFloatView() {
        if (uiCheckFloatPage == null) {
            BaseFloatPage baseFloatPage = FloatPageManager.c().b(PAGE_INTENT_UI_CHECK_TAG);
            if (baseFloatPage != null) {
                if (baseFloatPage instanceof UiCheckFloatPage) {
                    uiCheckFloatPage = (UiCheckFloatPage) baseFloatPage;
                }
            }
        }
        return uiCheckFloatPage;
    }


    private void loadData() {
        UiCheckFloatPage floatView = getFloatView();
        // Everything tap-specific is reset before the task starts, so data from the previous tap
        // is never shown while loading or when the new view has none.
        floatView.bottomView.setVisibility(View.GONE);
        floatView.jsonViewButton.setVisibility(View.GONE);
        floatView.jsonViewButtonAlt.setVisibility(View.GONE);
        floatView.rawJson = null;
        floatView.rawJsonAlt = null;
        floatView.imageUrl = null;
        floatView.textInfo = null;
        // Example: tapping A gives generation 1, then tapping B gives 2; when A's task finishes it
        // sees 1 != 2 and returns without touching the float page.
        final int generation = ++loadGeneration;
        // Slots: 0 compontentRawJson, 1 itemRawJson, 2 the original image URL, 3 text; filled in
        // the background task and read in onPostExecute.
        final String[] found = new String[4];

        new SimpleTask<>(new SimpleTask.Callback() {
            @Override
            public Object doInBackground(Object[] params) {
                List<BaseItem> data = new ArrayList<>();
                Context context = targetView.getContext();
                if (context instanceof Activity) {
                    data.add(new ViewAttrItem(new Attribute("TopActivity", context.getClass().getName())));
                    // getDensity runs on the background thread and uses getActivity, which returns
                    // null once the fragment is detached.
                    data.add(new ViewAttrItem(new Attribute("屏幕密度", String.valueOf(getDensity()))));
                }
                List<Attribute> attributes = Pandora.i.e.a(targetView);
                if (Utils.c(attributes)) {
                    String last = null;
                    for (Attribute a : attributes) {
                        // A TitleItem is added only when a.a differs from the previous
                        // attribute's, so values X, X, Y produce two titles.
                        if (!TextUtils.equals(last, a.a)) {
                            last = a.a;
                            data.add(new TitleItem(last));
                        }
                        switch (a.b) {
                            // The raw JSON entries use continue, which keeps them out of the list
                            // and the info text; only non-empty values are stored, and the last
                            // one wins. The image URL and text use break, so they are stored and
                            // still listed.
                            case "compontentRawJson":
                                if (!TextUtils.isEmpty(a.c)) {
                                    found[0] = a.c;
                                }
                                continue;
                            case "itemRawJson":
                                if (!TextUtils.isEmpty(a.c)) {
                                    found[1] = a.c;
                                }
                                continue;
                            case "图片原url":
                                found[2] = a.c;
                                break;
                            case "text":
                                found[3] = a.c;
                                break;
                        }
                        data.add(new ViewAttrItem(a));
                    }
                }
                return data;
            }

            @Override
            public void onPostExecute(Object result) {
                if (generation != loadGeneration) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (BaseItem item : (List<BaseItem>) result) {
                    if (item.a instanceof Attribute) {
                        stringBuilder.append(((Attribute) item.a).b);
                        stringBuilder.append(": ");
                        stringBuilder.append(((Attribute) item.a).c);
                        stringBuilder.append("\n");
                    }
                }

                UiCheckFloatPage floatView = getFloatView();
                // The slots cross over: component JSON goes to rawJsonAlt and its alternate
                // button, and item JSON goes to rawJson and the main button.
                floatView.rawJsonAlt = found[0];
                floatView.rawJson = found[1];
                floatView.imageUrl = found[2];
                floatView.textInfo = found[3];
                floatView.expandView.setVisibility(View.VISIBLE);
                floatView.toggleButton.setSelected(true);
                floatView.infoText.setText(stringBuilder.toString());

                // The bottom bar is shown if either JSON is present and stays hidden from the
                // reset when both are empty.
                if (!TextUtils.isEmpty(floatView.rawJson)) {
                    floatView.bottomView.setVisibility(View.VISIBLE);
                    floatView.jsonViewButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(floatView.rawJsonAlt)) {
                    floatView.bottomView.setVisibility(View.VISIBLE);
                    floatView.jsonViewButtonAlt.setVisibility(View.VISIBLE);
                }
            }
        }).execute(new Void[0]);
    }

    private float getDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }
}
