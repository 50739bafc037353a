/*
 * Shows ActionMenu items in a list dialog and reports the tapped item's id to a MenuClick. The
 * adapter and the click listener read the public menuList field on every call. A caller can
 * therefore replace the list or its items later and then call adapter.notifyDataSetChanged to
 * redraw the rows. A tap dismisses the dialog before the callback runs, and a touch outside
 * cancels it with no callback.
 */
package com.youku.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The more menu of the web containers: a list of ActionMenu items; a tap closes the dialog and hands the
 * item's id to the MenuClick. The list may be replaced while the dialog exists (then notify the adapter).
 */
public class SimpleMenuDialog extends Dialog {

    public interface MenuClick {
        void click(int id);
    }

    /**
     * Public and read on every adapter call, and a null list gives zero rows.
     */
    public List<ActionMenu> menuList;
    public BaseAdapter adapter;
    private final MenuClick menuClick;

    public SimpleMenuDialog(Activity activity, List<ActionMenu> menus, MenuClick menuClick) {
        super(activity);
        // A null menus argument starts an empty list, so the dialog opens with no rows and does
        // not fail.
        this.menuList = menus == null ? new ArrayList<ActionMenu>() : menus;
        this.menuClick = menuClick;
        ListView listView = new ListView(activity);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return menuList == null ? 0 : menuList.size();
            }

            @Override
            public Object getItem(int position) {
                return menuList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return menuList.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView. The 16dp padding is scaled
                // by screen density, so density 3 gives 48 px on each side.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setText(menuList.get(position).name);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (SimpleMenuDialog.this.menuClick != null) {
                    SimpleMenuDialog.this.menuClick.click(menuList.get(position).id);
                }
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }
}
