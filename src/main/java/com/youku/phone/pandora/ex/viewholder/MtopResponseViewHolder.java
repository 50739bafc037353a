/*
 * Holds the views of one row for a captured request and reacts to its clicks. The two buttons copy
 * and then share the request parameters or the response text. A tap on the row opens the response
 * in a floating JSON viewer, and a long press opens the request parameters there. Both go through
 * showJson, which stores the text in DataHolder and passes only its key to the viewer page.
 */
package com.youku.phone.pandora.ex.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.ribut.R;
import com.youku.phone.pandora.ex.bean.MtopResponseBean;
import com.youku.phone.pandora.ex.debugwindow.DataHolder;
import com.youku.phone.pandora.ex.debugwindow.JsonInfoForUiCheckView;
import com.youku.phone.pandora.ex.util.Utils;

public class MtopResponseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView apiNameView;
    public TextView timeView;
    public TextView requestButton;
    public TextView responseButton;

    /**
     * Every click handler dereferences this bean, so it must be set before the row can be clicked.
     */
    public MtopResponseBean mtopBean;
    public Context context;

    public MtopResponseViewHolder(View view) {
        super(view);
        context = view.getContext();
        apiNameView = itemView.findViewById(R.id.ui_checker_request_url);
        timeView = itemView.findViewById(R.id.ui_checker_request_time);
        responseButton = itemView.findViewById(R.id.ui_checker_request_response);
        requestButton = itemView.findViewById(R.id.ui_checker_request_params);
        responseButton.setOnClickListener(this);
        requestButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showJson(mtopBean.requestParams);
                return true;
            }
        });
    }

    public final void showJson(String json) {
        // The key is the decimal hashCode of the text, so identical JSON always maps to the same
        // key; a null json throws NullPointerException here.
        String key = json.hashCode() + "";
        DataHolder.instance.put(key, json);
        // 打开 json 浮窗页面并传入数据 key
        PageIntent intent = new PageIntent(JsonInfoForUiCheckView.class);
        intent.d = PageIntent.MODE_SINGLE_INSTANCE;
        intent.c = "jsonView";
        FloatPageManager.c().a(intent);
        // The page is looked up again by the same tag, and it gets the key only if it is a JSON
        // viewer page; otherwise no data is loaded.
        BaseFloatPage page = FloatPageManager.c().b("jsonView");
        if (page instanceof JsonInfoForUiCheckView) {
            ((JsonInfoForUiCheckView) page).loadJson(key);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity. Any other view, which here can only be the row itself,
        // shows the response.
        if (v == requestButton) {
            Utils.copyText(context, "请求参数", mtopBean.requestParams);
            Utils.shareText(context, mtopBean.requestParams);
        } else if (v == responseButton) {
            Utils.copyText(context, "响应结果", mtopBean.response);
            Utils.shareText(context, mtopBean.response);
        } else {
            // 点击条目显示响应 json
            showJson(mtopBean.response);
        }
    }
}
