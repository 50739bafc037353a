/*
 * Shows kit items as a list of groups, one row per group, and the category of a group's first item
 * picks that row's layout and holder. Category 5 gets a CloseKitViewHolder, whose click runs
 * onClick on every item in the group. Every other category gets a GroupKitViewHolder, which sets a
 * title by category and fills a nested four-column grid through a new KitAdapter. Category 7 also
 * shows the utdid value, and tapping it copies that value to the clipboard. Every group list needs
 * at least one item, because the category is always read from index 0.
 */
package com.didichuxing.doraemonkit.ui.kit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didichuxing.doraemonkit.R;
import com.didichuxing.doraemonkit.ui.widget.recyclerview.AbsRecyclerAdapter;
import com.didichuxing.doraemonkit.ui.widget.recyclerview.AbsViewBinder;
import com.youku.middlewareservice.provider.ut.UserTrackProviderProxy;
import com.youku.phone.pandora.ex.util.ToastUtil;

import java.util.List;

public class GroupKitAdapter extends AbsRecyclerAdapter<AbsViewBinder<List<KitItem>>, List<KitItem>> {


    public GroupKitAdapter(Context context) {
        super(context);
    }


    /**
     * This must agree with d below: viewType 5 pairs the close holder with the dk_item_group
     * layout, and any other type pairs the regular holder with dk_item_group_kit.
     */
    @Override
    public AbsViewBinder<List<KitItem>> e(View view, int viewType) {
        // 5: 关闭悬浮球分组
        if (viewType == 5) {
            return new CloseKitViewHolder(view);
        } else {
            return new GroupKitViewHolder(view);
        }
    }

    @Override
    public View d(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == 5) {
            return inflater.inflate(R.layout.dk_item_group, parent, false);
        } else {
            return inflater.inflate(R.layout.dk_item_group_kit, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the first item's category, so an empty group list would throw here. For
        // example, a group whose first item has category 7 gets type 7, which means the regular
        // holder with the utdid row.
        List<KitItem> kits = f().get(position);
        return kits.get(0).a.getCategory();
    }

    /**
     * 常规分组
     */
    public class GroupKitViewHolder extends AbsViewBinder<List<KitItem>> implements View.OnClickListener {

        public TextView titleText;
        public RecyclerView kitRecyclerView;
        public View utdidLayout;
        public TextView utdidText;
        public KitAdapter kitAdapter;

        public GroupKitViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both utdid views send taps to this holder's onClick, so tapping either the row or the
         * text copies the value.
         */
        @Override
        public void e() {
            titleText = d(R.id.name);
            kitRecyclerView = d(R.id.kit_recycler_view);
            utdidLayout = d(R.id.utlayout);
            utdidText = d(R.id.tv_utdid);
            utdidLayout.setOnClickListener(this);
            utdidText.setOnClickListener(this);
        }

        /**
         * Binds one group in three steps: it resets the utdid views, sets the title from the first
         * item's category, and then gives the grid a new KitAdapter holding the whole group list.
         * The utdid views are hidden first because holders are reused; without that, a row that
         * once showed category 7 would still show them for another category.
         */
        @Override
        public void a(List<KitItem> data) {
            /**utdid**/
            if (null != utdidLayout) {
                utdidLayout.setVisibility(View.GONE);
            }
            if (null != utdidText) {
                utdidText.setVisibility(View.GONE);
            }
            int category = data.get(0).a.getCategory();
            // A category with no case here keeps whatever title the reused holder had before.
            // Category 5 never reaches this switch, because getItemViewType sends it to the close
            // holder.
            switch (category) {
                case 0:
                    titleText.setText(2131755245);
                    break;
                case 1:
                    titleText.setText(2131755247);
                    break;
                case 2:
                    titleText.setText(2131755246);
                    break;
                case 3:
                    titleText.setText(2131755248);
                    break;
                case 6:
                    titleText.setText(2131756077);
                    break;
                case 7: {
                    // Category 7 is the only case that shows the utdid views, and it reads the
                    // current utdid on each bind.
                    titleText.setText(2131756049);
                    /**utdid**/
                    if (null != utdidLayout) {
                        utdidLayout.setVisibility(View.VISIBLE);
                    }
                    if (null != utdidText) {
                        utdidText.setVisibility(View.VISIBLE);
                        utdidText.setText(UserTrackProviderProxy.getUtdid());
                    }
                }
                break;
                case 8:
                    titleText.setText(2131756064);
                    break;
                case 9:
                    titleText.setText(2131756068);
                    break;
                case 100:
                    titleText.setText(2131756040);
                    break;
                case 101:
                    titleText.setText(2131756045);
                    break;
                case 102:
                    titleText.setText(2131756041);
                    break;
                case 103:
                    titleText.setText(2131756043);
                    break;
            }
            //分成4列并是配置item
            GridLayoutManager layoutManager = new GridLayoutManager(c(), 4);
            kitRecyclerView.setLayoutManager(layoutManager);
            // The decoration is added only when none exists, because this bind runs again every
            // time the holder is reused. Adding it each time would stack the offsets: RecyclerView
            // sums the insets of all decorations, so two of them would give twice the bottom
            // spacing.
            if (kitRecyclerView.getItemDecorationCount() == 0) {
                kitRecyclerView.addItemDecoration(new SpaceItemDecoration(kitRecyclerView.getResources().getDimensionPixelSize(2131165870), kitRecyclerView.getResources().getDimensionPixelSize(R.dimen.dp_10)));
            }
            // A new adapter is made on every bind instead of reusing kitAdapter, so the grid
            // always shows the group bound last.
            kitAdapter = new KitAdapter(c());
            kitAdapter.g(data);
            kitRecyclerView.setAdapter(kitAdapter);
        }

        /**
         * Copies the current utdid as plain text with the label utdid. An empty or null value only
         * shows the empty-content toast and returns. If resetting the clipboard fails, the inner
         * catch prints the error and the copy still goes ahead. Any other throwable ends in the
         * outer catch, which shows the too-large toast whatever the cause.
         */
        @Override
        public void onClick(View v) {
            try {
                Context context = v.getContext();
                if (TextUtils.isEmpty(UserTrackProviderProxy.getUtdid())) {
                    Toast.makeText(context, "内容为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                try {
                    cmb.setPrimaryClip(cmb.getPrimaryClip());
                    cmb.setText(null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ClipData clip = ClipData.newPlainText("utdid", UserTrackProviderProxy.getUtdid());
                cmb.setPrimaryClip(clip);
                Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                ToastUtil.showToast("拷贝内容过大");
            }
        }

        public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

            public int bottomSpace;

            // 左间距未使用，只设置底部间距
            public SpaceItemDecoration(int leftSpace, int bottomSpace) {
                this.bottomSpace = bottomSpace;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each grid cell gets the same bottom offset; the other sides are left as
                // RecyclerView passes them in.
                outRect.bottom = bottomSpace;
            }
        }
    }


    /**
     * 关闭悬浮球分组
     */
    public class CloseKitViewHolder extends AbsViewBinder<List<KitItem>> {

        public CloseKitViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void a(List<KitItem> data) {
        }

        @Override
        public void e() {
        }

        /**
         * Clicking the row calls onClick on the a field of each item in the group, in list order,
         * passing c(). The empty bind and setup mean the row keeps its inflated content unchanged.
         */
        @Override
        public void f(View view, List<KitItem> data) {
            for (KitItem kitItem : data) {
                kitItem.a.onClick(c());
            }
        }
    }


}
