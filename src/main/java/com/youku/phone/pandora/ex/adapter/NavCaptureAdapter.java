/*
 * Shows captured navigation records in a RecyclerView. Binding turns each record's extras Bundle
 * into a JSON string, saves it on the bean as extrasString, and shows it after the data string
 * together with the time. Each row holder listens on the row and two buttons. The open button
 * hands the record to a new Nav, the jump button copies and shares the row text, and tapping the
 * row opens NavDetailFloatPage. That page gets the url and the extrasString saved at the last
 * bind.
 */
package com.youku.phone.pandora.ex.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.taobao.android.nav.Nav;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.bean.NavCaptureBean;
import com.youku.phone.pandora.ex.debugwindow.NavDetailFloatPage;
import com.youku.phone.pandora.ex.util.Utils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class NavCaptureAdapter extends RecyclerView.Adapter {

    public LinkedList<NavCaptureBean> items = new LinkedList<>();

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Binding is skipped only when the list is empty.
        if(items.size() > 0) {
            NavCaptureBean bean = items.get(position);
            itemHolder.bean = bean;
            Bundle bundle = bean.extras;
            JSONObject jsonObject = new JSONObject();
            String jsonObjectStr;
            // JSONObject.wrap turns nested Bundle values, collections, arrays and maps into JSON
            // types; if a value cannot be wrapped, wrap gives null and put drops the key, and a
            // JSONException, for example on a NaN double, leaves the key out.
            if(bundle != null) {
                for (String key : bundle.keySet()) {
                    try {
                        jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                    } catch (JSONException e) {
                    }
                }
            }
            // A null or empty Bundle yields "{}", so the row reads the data string followed by "
            // 参数:{}".
            jsonObjectStr = jsonObject.toString();
            if (!TextUtils.isEmpty(jsonObjectStr)) {
                itemHolder.bean.extrasString = jsonObjectStr;
                itemHolder.dataText.setText(bean.dataString + "   参数:" + jsonObjectStr);
            }
            itemHolder.timeText.setText(bean.time);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dk_item_plugin_android_nav, parent, false));
    }

    /**
     * One listener serves the row and both buttons, and onClick tells them apart by comparing
     * references.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        public NavCaptureBean bean;
        public TextView dataText;
        public TextView timeText;
        public TextView jumpButton;
        public TextView openButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dataText = itemView.findViewById(R.id.item_title);
            timeText = itemView.findViewById(R.id.item_time_text);
            jumpButton = itemView.findViewById(R.id.item_jump);
            openButton = itemView.findViewById(R.id.item_open);

            itemView.setOnClickListener(this);
            jumpButton.setOnClickListener(this);
            openButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view == null) {
                return;
            }
            // Builds a Nav on the row's context and passes it the stored extras first, then the
            // data string.
            if(view == openButton) {
                Nav nav = new Nav(itemView.getContext());
                nav.e(bean.extras);
                nav.d(bean.dataString);
            } else if(view == jumpButton) {
                Utils.copyText(itemView.getContext(), "跳转", dataText.getText());
                Utils.shareText(itemView.getContext(), dataText.getText());
            }

            // A separate if, but the row view is neither button, so each click runs only one
            // branch; the bundle carries the keys "url" and "extras".
            if(view == itemView) {
                PageIntent intent = new PageIntent(NavDetailFloatPage.class);
                intent.d = PageIntent.MODE_SINGLE_INSTANCE;
                Bundle bundle = new Bundle();
                bundle.putString("url", bean.dataString);
                bundle.putString("extras", bean.extrasString);
                intent.b = bundle;
                FloatPageManager.c().a(intent);
            }
        }
    }
}
