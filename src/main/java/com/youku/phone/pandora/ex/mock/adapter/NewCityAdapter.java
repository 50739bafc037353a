/*
 * Shows a two-level list of City nodes with Street children and turns a click on a street into a
 * mock toggle. Each node type maps to its own view type, view holder creator and row layout.
 * Clicking an unselected street downloads a file whose URL is built from the parent city's name
 * and the street's name. Once the download succeeds, the street is marked selected and
 * selectListener gets the content. Clicking a selected street turns mocking off and reports the
 * cancel.
 */
package com.youku.phone.pandora.ex.mock.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.analytics.utils.Logger;
import com.youku.onearchdev.utils.MockUtil;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.mock.HttpRequestManager;
import com.youku.phone.pandora.ex.mock.bean.node.City;
import com.youku.phone.pandora.ex.mock.bean.node.Street;
import com.youku.phone.pandora.ex.widget.multilevellist.MultiAdapter;
import com.youku.phone.pandora.ex.widget.multilevellist.MultiLevelAdapter;
import com.youku.phone.pandora.ex.widget.multilevellist.OnMultiLevelItemClickListener;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.IParent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewCityAdapter extends MultiLevelAdapter {
    public Context context;

    public NewCityAdapter(Context context, IParent rootNode) {
        super(rootNode);
        this.context = context;
    }


    @Override
    public void initData() {
        // The keys 1 and 3 must match the values returned by getItemViewType and passed to each
        // holder's super constructor, or rows get no matching creator.
        holderCreators.put(1, new CityViewHolderCreator());
        holderCreators.put(3, new StreetViewHolderCreator());
    }


    @Override
    public int getItemViewType(INode node) {
        if(node instanceof City){
            return 1;
        }else if(node instanceof Street){
            return 3;
        }else{
            // Any other node type maps to 0, and initData registers no creator for 0.
            return 0;
        }
    }

    public class CityViewHolderCreator implements MultiAdapter.ViewHolderCreator {
        @NonNull
        @Override
        public MultiAdapter.BaseHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_l01, parent, false);
            // The adapter itself is passed as the click listener, so clicks on rows reach
            // onClickChild.
            return new CityViewHolder(view, NewCityAdapter.this);
        }
    }

    public class StreetViewHolderCreator implements MultiAdapter.ViewHolderCreator {
        @NonNull
        @Override
        public MultiAdapter.BaseHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_l02, parent, false);
            return new StreetViewHolder(view, NewCityAdapter.this);
        }
    }


    public static class CityViewHolder extends MultiLevelAdapter.MultiLevelViewHolder {
        public TextView nameView;

        public CityViewHolder(View itemView, OnMultiLevelItemClickListener onMultiLevelItemClickListener) {
            super(itemView, 1, onMultiLevelItemClickListener);
            nameView = itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(INode data) {
            City city = (City) data;
            nameView.setText(city.getName());
        }
    }


    public static class StreetViewHolder extends MultiLevelViewHolder {
        public TextView nameView, subNameView;

        public StreetViewHolder(View itemView, OnMultiLevelItemClickListener listener) {
            super(itemView, 3, listener);
            nameView = itemView.findViewById(R.id.name_tv);
            subNameView = itemView.findViewById(R.id.sub_name_tv);

            // Starts unselected; bind then sets the real state for each street it shows.
            nameView.setSelected(false);
            subNameView.setSelected(false);
        }

        @Override
        public void bind(INode data) {
            Street street = (Street) data;
            nameView.setText(street.getName());
            subNameView.setText(street.getSubName());

            // The selected state of both text views follows the street's select flag, so rebinding
            // a row updates how it looks.
            nameView.setSelected(street.isSelect());
            subNameView.setSelected(street.isSelect());
        }
    }

    public interface onItemSelectListener {

        void onItemSelected(City parent, Street child, String content);

        void onItemCanceled(City parent, Street child);
    }

    public onItemSelectListener selectListener;

    /**
     * Acts as a toggle: a selected street is cleared at once, while an unselected one is selected
     * only after its file downloads.
     */
    @Override
    public void onClickChild(INode child) {
        Street street = (Street) child;

        String apiName = street.getSubName();
        String url = street.getName();

        // The deselect path runs on the calling thread, turns mocking off globally and redraws
        // just this row.
        if (street.isSelect()) {
            street.setSelect(false);
            MockUtil.disableMock();

            if (selectListener != null) {
                City parent = street.parent;
                selectListener.onItemCanceled(parent, street);
            }
            notifyItemChanged(dataList.indexOf(child));
        } else {
            final String contentUrl;

            if (child instanceof Street) {
                City city = street.parent;
                String branchName = city.getName();
                // With branch name "dev" and street name "a/b.json", this gives
                // ".../component_test/raw/dev/a/b.json".
                contentUrl = "http://gitlab.internal.example/dev-user/component_test/raw/" + branchName + "/" + url;
            } else {
                contentUrl = "";
            }
            Logger.f("Pandora.ex", "URL " + contentUrl);
            Logger.f("Pandora.ex", "api " + apiName);

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.f("Pandora.ex", contentUrl + "get failed");
                    // OkHttp callbacks run off the main thread; a toast needs a looper thread
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(context, contentUrl + "get failed", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status is treated like a network failure, so the street stays
                    // unselected and a toast is shown.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    String content = response.body().string();

                    // Set only after the content arrives, so a failed download never marks the
                    // street selected. This runs on the OkHttp thread, and so does the listener
                    // call below.
                    street.setSelect(true);

                    if (selectListener != null) {
                        Street selectedStreet = (Street) child;
                        City parent = selectedStreet.parent;
                        selectListener.onItemSelected(parent, (Street) child, content);
                    }
                }
            };

            Call call = HttpRequestManager.buildGetCall(contentUrl);
            call.enqueue(callback);
        }

    }
}
