/*
 * Inspects one view the user picks on screen. getLayoutView stacks a SimpleOperableView under an
 * inflated info panel inside a DragViewGroup. A click reaching onClick makes the view the target,
 * sets the type action button and starts loadData. loadData collects the target's attributes in a
 * SimpleTask, keeps four special values (item JSON, component JSON, image URL, text) in fields and
 * fills the info text and data buttons. The panel's controls share or copy that text, open
 * JsonViewFragment or ShowImgFragment, move to the parent view, or close the activity.
 */
package tech.ralvevan.pandora.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.phone.pandora.ex.debugwindow.DataHolder;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.Pandora;
import tech.ralvevan.pandora.inspector.SimpleOperableView;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.ui.item.TitleItem;
import tech.ralvevan.pandora.ui.item.ViewAttrItem;
import tech.ralvevan.pandora.ui.recyclerview.BaseItem;
import tech.ralvevan.pandora.ui.view.DragViewGroup;
import tech.ralvevan.pandora.util.SimpleTask;
import tech.ralvevan.pandora.util.Utils;

public class SimpleViewFragment extends BaseFragment implements View.OnClickListener {
    private DragViewGroup dragViewGroup;
    private SimpleOperableView operableView;
    private TextView infoTv;
    private View infoLayout;
    private TextView typeTv;
    private TextView switchTv;
    /**
     * Last view passed to onClick; loadData, showUitype and the parent button all read this field
     * rather than a parameter.
     */
    private View targetView;
    private View dataLayout;
    private View itemDataTv;
    private View componentDataTv;
    /**
     * These four fields are written only by loadData's onPostExecute and cleared by
     * resetDataViewer; the JSON buttons and the two type listeners read them.
     */
    private String currentItemData;
    private String currentCompontentData;
    private String currentImgUrl;
    private String text;

    /**
     * Set on typeTv only for TUrlImageView targets; it does nothing until loadData has stored a
     * non-empty image URL, so a tap before the result arrives is ignored.
     */
    private View.OnClickListener showImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(currentImgUrl)) {
                Bundle data = new Bundle();
                data.putString("param2", currentImgUrl);
                launch(ShowImgFragment.class, data);
            }
        }
    };

    /**
     * Set on typeTv for TextView targets; it copies the value captured from the "text" attribute,
     * which stays null until loadData's result is applied.
     */
    private View.OnClickListener copyTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clipToBoard("文本信息", text);
        }
    };



    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public boolean enableSwipeBack() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getLayoutView() {
        dragViewGroup = new DragViewGroup(getContext());
        operableView = new SimpleOperableView(getContext());
        operableView.tryGetFrontView(Pandora.i.f);
        // onClick treats whatever View it receives from the operable layer as the new target.
        operableView.setOnClickListener(this);
        dragViewGroup.addView(operableView);

        // Inflated without attaching and then added after the operable layer, so the panel is
        // drawn above it.
        View view = LayoutInflater.from(getContext()).inflate(2131493111, dragViewGroup, false);
        dragViewGroup.addView(view);
        return dragViewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        infoLayout = view.findViewById(2131298201);
        infoTv = view.findViewById(2131298200);
        typeTv = view.findViewById(2131298213);
        switchTv = view.findViewById(2131298206);
        switchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means the panel is visible, so a selected switch hides the panel and
                // clears its selection, and an unselected one does the reverse.
                boolean needHide = switchTv.isSelected();
                infoLayout.setVisibility(needHide ? View.GONE : View.VISIBLE);
                switchTv.setSelected(!needHide);
            }
        });
        // Moves inspection up one level by passing the target's parent to
        // operableView.handleClick; a false return is reported with the alpha/visibility message.
        view.findViewById(2131298203).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 内部将处理alpha=0
                if (targetView != null && targetView.getParent() != null
                        && targetView.getParent() instanceof View) {
                    View parent = (View) targetView.getParent();
                    if (operableView != null && !operableView.handleClick(parent)) {
                        Utils.f("Alpha == 0 || Visibility != VISIBLE");
                    }
                }
            }
        });
        infoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shares the current info text through a chooser, and a long press copies
                // it.
                share(infoTv.getText());
            }
        });

        infoTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clipToBoard("详细信息", infoTv.getText());
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        view.findViewById(2131298194).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        dataLayout = view.findViewById(2131298196);
        itemDataTv = view.findViewById(2131298202);
        // Each data button opens JsonViewFragment with its captured JSON and is visible only when
        // the latest loadData found that JSON.
        itemDataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToJsonViewer(currentItemData);
            }
        });

        componentDataTv = view.findViewById(2131298195);
        componentDataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToJsonViewer(currentCompontentData);
            }
        });
    }

    @Override
    public void onClick(View v) {
        operableView.isSelectedEmpty();
        // Stored before showUitype and loadData because both read targetView, not their argument.
        targetView = v;
        showUitype(v);
        loadData();
    }

    public void share(CharSequence detail) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "详细内容分享");//添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, detail);//添加分享内容
        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "分享");
        startActivity(share_intent);
    }

    private void clipToBoard(CharSequence label, CharSequence text) {
        ClipboardManager clipboardManager =
                (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(getContext(), "已复制到剪切板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Density of the default display; loadData adds it as a row only for Activity contexts.
     */
    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * The JSON goes through DataHolder and only its key through the Bundle. The key is the decimal
     * hashCode, so "{}" gives 123*31+125 = 3938 and the key "3938". Null or empty JSON launches
     * nothing.
     */
    private void jumpToJsonViewer(String json) {
        if (!TextUtils.isEmpty(json)) {
            String key = "" + json.hashCode();
            DataHolder.instance.put(key, json);
            Bundle data = new Bundle();
            data.putString("param2", key);
            launch(JsonViewFragment.class, data);
        }
    }

    private void loadData() {
        // Clears the captured fields first, so the data buttons reflect only the new target and
        // not the one clicked before.
        resetDataViewer();
        // Captured now so onPostExecute can tell whether another view was clicked before the
        // result came back.
        final View target = targetView;
        // Slots are 0 item JSON, 1 component JSON, 2 image URL and 3 text. They are filled in the
        // task and copied to fields only after the stale-target check.
        final String[] captured = new String[4];
        new SimpleTask<>(new SimpleTask.Callback() {
            @Override
            public Object doInBackground(Object[] params) {
                List<BaseItem> dataList = new ArrayList<>();
                Context context = targetView.getContext();
                // The activity name and density rows appear only when the view's context is itself
                // an Activity.
                if (context instanceof Activity) {
                    dataList.add(new ViewAttrItem(new Attribute("TopActivity", context.getClass().getName())));
                    dataList.add(new ViewAttrItem(new Attribute("屏幕密度", String.valueOf(getDensity()))));
                }

                List<Attribute> attrList = Pandora.i.e.a(targetView);
                if (Utils.c(attrList)) {
                    String lastCategory = null;
                    for (Attribute attribute : attrList) {
                        // A TitleItem is inserted whenever attribute.a differs from the previous
                        // one. Input ordered a, a, b gives Title(a), two rows, Title(b), one row,
                        // and a value that returns after a different one gets a second title.
                        if (!TextUtils.equals(lastCategory, attribute.a)) {
                            lastCategory = attribute.a;
                            dataList.add(new TitleItem(lastCategory));
                        }
                        // The two raw-JSON cases only capture and then continue, so those
                        // attributes never become rows; an empty value leaves the slot as it was.
                        // The image URL and text cases capture and still fall through to the add
                        // below.
                        switch (attribute.b) {
                            case "itemRawJson":
                                if (!TextUtils.isEmpty(attribute.c)) {
                                    captured[0] = attribute.c;
                                }
                                continue;
                            case "compontentRawJson":
                                if (!TextUtils.isEmpty(attribute.c)) {
                                    captured[1] = attribute.c;
                                }
                                continue;
                            case "图片原url":
                                captured[2] = attribute.c;
                                break;
                            case "text":
                                captured[3] = attribute.c;
                                break;
                            default:
                                break;
                        }
                        dataList.add(new ViewAttrItem(attribute));
                    }
                }
                return dataList;
            }

            @Override
            public void onPostExecute(Object result) {
                // If targetView changed since this task started, the result is dropped, so a slow
                // earlier task cannot overwrite the data of a newer click.
                if (target != targetView) {
                    return;
                }
                currentItemData = captured[0];
                currentCompontentData = captured[1];
                currentImgUrl = captured[2];
                text = captured[3];
                List<BaseItem> dataList = (List<BaseItem>) result;
                StringBuilder info = new StringBuilder();
                // Only items whose a is an Attribute add a "b: c" line to the shareable text.
                for (BaseItem item : (List<BaseItem>) result) {
                    if (item.a instanceof Attribute) {
                        info.append(((Attribute) item.a).b)
                                .append(": ")
                                .append(((Attribute) item.a).c)
                                .append("\n");
                    }
                }
                // The panel reopens with the switch selected, matching the toggle's rule that
                // selected means visible.
                infoLayout.setVisibility(View.VISIBLE);
                switchTv.setSelected(true);
                infoTv.setText(info.toString());
                // dataLayout is shown if either JSON exists; resetDataViewer has already hidden
                // all three views, so a missing JSON keeps its button hidden.
                if (!TextUtils.isEmpty(currentItemData)) {
                    dataLayout.setVisibility(View.VISIBLE);
                    itemDataTv.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(currentCompontentData)) {
                    dataLayout.setVisibility(View.VISIBLE);
                    componentDataTv.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }



    /**
     * With the fields null, the type listeners and JSON buttons find nothing to act on between a
     * new click and its result.
     */
    private void resetDataViewer() {
        dataLayout.setVisibility(View.GONE);
        itemDataTv.setVisibility(View.GONE);
        componentDataTv.setVisibility(View.GONE);
        currentItemData = null;
        currentCompontentData = null;
        currentImgUrl = null;
        text = null;
    }

    private void showUitype(View v) {
        // isAssignableFrom also matches subclasses. Any other view clears the label and listener,
        // so the previous target's action is not left on typeTv.
        if (TUrlImageView.class.isAssignableFrom(targetView.getClass())) {
            typeTv.setText("图片");
            typeTv.setOnClickListener(showImageClickListener);
        }else if (TextView.class.isAssignableFrom(targetView.getClass())) {
            typeTv.setText("复制文本");
            typeTv.setOnClickListener(copyTextClickListener);
        } else {
            typeTv.setText("");
            typeTv.setOnClickListener(null);
        }
    }
}
