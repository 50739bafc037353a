/*
 * Fills the grid inside each group row with one cell per kit item. Binding a cell sends a custom
 * analytics event and then sets the cell's name and icon from the item's resource ids. Clicking a
 * cell calls FloatPageManager.c().g with KitFloatPage, sends a click event, and runs the item's
 * own onClick last. Both events build their spm and scm keys from the item's resolved name and
 * also carry a utparam JSON string.
 */
package com.didichuxing.doraemonkit.ui.kit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ex.Utils;
import com.didichuxing.doraemonkit.ui.KitFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.widget.recyclerview.AbsRecyclerAdapter;
import com.didichuxing.doraemonkit.ui.widget.recyclerview.AbsViewBinder;
import com.youku.analytics.AnalyticsAgent;

import java.util.HashMap;

public class KitAdapter extends AbsRecyclerAdapter<AbsViewBinder<KitItem>, KitItem> {


    public KitAdapter(Context context) {
        super(context);
    }


    @Override
    public AbsViewBinder<KitItem> e(View view, int viewType) {
        return new KitViewHolder(view);
    }

    @Override
    public View d(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.dk_item_kit, parent, false);
    }


    public class KitViewHolder extends AbsViewBinder<KitItem> {

        public ImageView iconView;
        public TextView nameText;

        public KitViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void e() {
            iconView = d(R.id.icon);
            nameText = d(R.id.name);
        }

        @Override
        public void a(KitItem data) {
            // The name id is resolved to text because it becomes part of the spm key: a name
            // resolving to X gives spm a2h0f.dt.ykw.X. This event fires on every bind, including
            // each time a reused holder is bound again.
            String name = itemView.getResources().getString(data.a.getName());
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", "a2h0f.dt.ykw." + name);
            args.put("scm", "a2h0f.dt.ykw." + "entrance");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", "probe_ruler_plugin");
            // The JSON goes into args as a string through toJSONString, so utparam travels as one
            // text value next to spm and scm.
            jsonObject.put("App", Utils.b(itemView.getContext()));
            args.put("utparam", jsonObject.toJSONString());
            AnalyticsAgent.sendCustomEvent("page_dt", 2201, "woodpecker", null, null, args);
            nameText.setText(data.a.getName());
            iconView.setImageResource(data.a.getIcon());
        }

        @Override
        public void f(View view, KitItem data) {
            // The order matters here: this call comes first, then the click event, and the item's
            // own onClick runs last.
            FloatPageManager.c().g(KitFloatPage.class);
            String name = view.getResources().getString(data.a.getName());
            HashMap<String, String> args = new HashMap<>();
            args.put("spm", "a2h0f.dt.ykw." + name);
            args.put("scm", "a2h0f.dt.ykw." + "entrance");
            JSONObject jsonObject = new JSONObject();
            // This differs from the bind event only in its content value and in being sent through
            // sendControlClick, which takes no event id.
            jsonObject.put("content", "entrance_show");
            jsonObject.put("App", Utils.b(itemView.getContext()));
            args.put("utparam", jsonObject.toJSONString());
            AnalyticsAgent.sendControlClick("page_dt", "woodpecker", args);
            data.a.onClick(c());
        }
    }
}
