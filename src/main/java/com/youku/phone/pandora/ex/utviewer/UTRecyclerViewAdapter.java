/*
 * Lists recorded analytics events as rows of event id, page name and time, and opens a detail
 * float page with every field when a row is tapped. The adapter keeps its own newest-first copy of
 * the items: from() replaces it wholesale, while the DataChangeObserver callbacks insert or clear
 * items only while FloatPageManager returns a page for "cat_ut_list_tag". Each row's holder
 * remembers its bound UTDataItem, which the click handler renders as HTML into the detail page's
 * content text.
 */
package com.youku.phone.pandora.ex.utviewer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.didichuxing.doraemonkit.ui.base.PageIntent;
import com.youku.phone.pandora.ex.debugwindow.UtDetailFloatPage;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tech.ralvevan.pandora.util.SimpleTask;

public class UTRecyclerViewAdapter extends RecyclerView.Adapter
        implements UTPluginMonitor.DataChangeObserver {
    public final Context context;
    /**
     * Separate from the monitor's list, so items change only through from() and the observer
     * callbacks, each followed by notifyDataSetChanged.
     */
    public LinkedList<UTDataItem> items = new LinkedList<>();

    public UTRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // Out-of-range positions leave the row showing whatever it held before.
        if(position < 0 || items == null || position >= items.size()) {
            return;
        }

        UTDataItem data = items.get(position);
        // For in-range positions the holder's data is set before the view and null checks, so a
        // tap uses this item even when the row's texts are not updated.
        itemViewHolder.data = data;
        if(itemViewHolder.pageNameView == null || itemViewHolder.timeView == null) {
            return;
        }

        if(data == null) {
            return;
        }

        itemViewHolder.eventIdView.setText(String.valueOf(data.eventId));
        itemViewHolder.pageNameView.setText(data.pageName);
        itemViewHolder.timeView.setText(data.time);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The layout's root must be a ViewGroup whose first three children are TextViews, read in
        // that order by ItemViewHolder.
        View itemView = layoutInflater.inflate(R.layout.doraemon_item_list_ut, parent, false);
        return new ItemViewHolder(itemView);
    }

    /** Shows the given items (newest first) in place of the current ones. */
    public void from(List<UTDataItem> data) {
        // Copies the elements instead of keeping the caller's list, so later changes to that list
        // do not reach the adapter unnoticed; null just empties it.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDataCleared() {
        // You can use the following code to verify whether the current page appears.
        boolean inCurrentPage = FloatPageManager.c().b("cat_ut_list_tag") != null;

        // While the page is not found, the adapter keeps its old items until from() is called
        // again.
        if(inCurrentPage) {
            if(items != null) {
                items.clear();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onNewData(UTDataItem data) {
        // You can use the following code to verify whether the current page appears.
        boolean inCurrentPage = FloatPageManager.c().b("cat_ut_list_tag") != null;

        if(inCurrentPage) {
            // The insert and the refresh both run in onPostExecute, on the main thread; events
            // arriving while the page is closed are never added.
            new SimpleTask<>(new SimpleTask.Callback<Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    // No background work is done; returning null just leads to onPostExecute.
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    // addFirst puts the newest event at position 0, matching the monitor's order.
                    items.addFirst(data);
                    notifyDataSetChanged();
                }
            }).execute();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView eventIdView;
        public final TextView pageNameView;
        public final TextView timeView;

        public UTDataItem data;

        public static final int initialIndex = 0;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Casting the root and its children assumes the row layout described in
            // onCreateViewHolder; another layout throws ClassCastException here.
            ViewGroup viewGroup = (ViewGroup) itemView;
            eventIdView = (TextView)viewGroup.getChildAt(0);
            pageNameView = (TextView)viewGroup.getChildAt(1);
            timeView = (TextView) viewGroup.getChildAt(2);

            // The listener reads the data field when tapped, so a recycled holder shows the item
            // it is currently bound to.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // You can use the following code to open a new float page.
                    PageIntent intent = new PageIntent(UtDetailFloatPage.class);
                    // launch mode
                    intent.d = PageIntent.MODE_SINGLE_INSTANCE;
                    // page tag
                    intent.c = "cat_ut_detail";
                    FloatPageManager.c().a(intent);
                    // Looks the page up again by the same tag so its content view can be filled;
                    // if the lookup gives null or another page type, nothing is rendered.
                    BaseFloatPage floatPage = FloatPageManager.c().b("cat_ut_detail");
                    UtDetailFloatPage page = floatPage instanceof UtDetailFloatPage
                            ? (UtDetailFloatPage) floatPage : null;
                    if(page != null) {
                        // render the item's fields as HTML into the detail page
                        TextView contentView = page.contentText;
                        StringBuilder builder = new StringBuilder(1024);
                        builder.append('{');
                        builder.append("<br/>");
                        builder.append("\u3000\u3000<font size=\"13dp\" color=\"#00FF00\">");
                        builder.append("timestring: ");
                        builder.append("</font>");
                        builder.append(data.time);
                        builder.append("<br/>");
                        Map<String, String> args = data.args;
                        if (args != null) {
                            // The five known keys are passed first in a fixed order, then the loop
                            // passes every other key, skipping those five so none appears twice;
                            // the rest follow the map's own iteration order.
                            page.appendRow(builder, "EVENTID: ", args.get("EVENTID"));
                            page.appendRow(builder, "PAGE: ", data.args.get("PAGE"));
                            page.appendRow(builder, "ARG1: ", data.args.get("ARG1"));
                            page.appendRow(builder, "spm: ", data.args.get("spm"));
                            page.appendRow(builder, "scm: ", data.args.get("scm"));
                            for (String key : data.args.keySet()) {
                                if (!"EVENTID".equals(key) && !"PAGE".equals(key) && !"ARG1".equals(key)
                                        && !"spm".equals(key) && !"scm".equals(key)) {
                                    String value = data.args.get(key);
                                    page.appendRow(builder, key + ": ", value);
                                }
                            }
                        }
                        // The closing brace and a final line break are appended just before the
                        // whole string is parsed into styled text.
                        contentView.setText(Html.fromHtml(builder.append('}').append("<br/>").toString(),
                                Html.FROM_HTML_MODE_LEGACY));
                    }
                }
            });
        }
    }
}
