/*
 * Shows one of four overlay states over page content: nothing, a loading spinner, an empty hint,
 * or an error hint with a reload button. Callers drive it with refreshView and one of the state
 * constants. refreshView skips a repeated state, then sets the background, the hint text and image
 * through updateStateView, and starts or stops the spinner through doLoadingAction. A tap on the
 * reload text must pass a throttle check, and reload then calls the registered
 * OnReloadDataListener only while the network is available. A PublishSubject can be attached with
 * observeLoadingData, and its observer is removed again when the view leaves the window.
 */
package com.eldedex.tcbasecommon.views.general;

import textutil.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.eldedex.tcbasecommon.R;
import com.eldedex.tcbasecommon.managers.NetworkManager;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.eldedex.tcbasecommon.pagearch.data.PublishSubject;
import com.eldedex.tcbasecommon.utils.Check;
import com.eldedex.tcbasecommon.views.TCLoading;
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy;

import java.util.Objects;

public class EmptyLoadingView extends FrameLayout {
    private TextView stateView;
    private TextView tvReload;
    private TCLoading loading;

    private PublishSubject<LoadingData> loadingData;

    /**
     * Holds the last state passed to refreshView and starts at ALL_GONE, so a first
     * refreshView(ALL_GONE) does nothing. The value 0 matches no constant, so setting it forces
     * the next call through.
     */
    private int curState = ALL_GONE;
    /**
     * Tracks whether the spinner is running, so doLoadingAction only starts or stops the animation
     * on a real change.
     */
    private boolean isLoading = false;

    /**
     * Background for the empty and error states; the loading and all-gone states use
     * transparentColor instead.
     */
    private int bagColor;
    private int transparentColor;

    private Drawable defaultEmptyDrawable;
    private Drawable defaultErrorDrawable;
    private String emptyHint;
    private String errorHint;

    /**
     * Bit mask of states built up by ignoreState. refreshView records a state whose bit is set but
     * never draws it.
     */
    private int ignoreStateFlag = 0;

    public EmptyLoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmptyLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Observer<LoadingData> consumer = new Observer<LoadingData>() {

        @Override
        public void onChanged(@Nullable LoadingData loadingData) {
            Objects.requireNonNull(loadingData);
        }
    };

    public void setOnReloadDataListener(@Nullable OnReloadDataListener reloadDataListener) {
        this.reloadDataListener = reloadDataListener;
    }

    /**
     * Flags accumulate and are never cleared: ignoreState(EMPTY_STATE) followed by
     * ignoreState(ERROR_STATE) leaves the mask at 2 | 4 = 6.
     */
    public void ignoreState(int state) {
        ignoreStateFlag |= state;
    }

    /**
     * The observer is registered without a lifecycle owner, so it stays attached until
     * onDetachedFromWindow removes it.
     */
    public void observeLoadingData(PublishSubject<LoadingData> loadingData) {
        this.loadingData = loadingData;
        loadingData.observeForever(consumer);
    }


    public void setEmptyImageRes(@DrawableRes int id) {
        // setCompoundDrawables needs bounds already set, so they are taken from the minimum size.
        // The next refreshView to the empty or error state replaces this image with the default
        // one.
        Drawable img = getResources().getDrawable(id);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        stateView.setCompoundDrawables(null, img, null, null);
    }

    /**
     * The text and colour go straight onto the hint view. A later refreshView to the empty or
     * error state overwrites the text with emptyHint or errorHint but keeps the colour.
     */
    public void setEmptyText(String text, @ColorInt int color) {
        stateView.setText(text);
        stateView.setTextColor(color);
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint;
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    /**
     * Sets the hint view's own background and also stores the colour that refreshView gives the
     * whole view in the empty and error states.
     */
    public void setEmptyBgColor(@ColorInt int color) {
        stateView.setBackgroundColor(color);
        bagColor = color;
    }

    /**
     * Each state is a separate bit so the constants can be combined in ignoreStateFlag;
     * refreshView itself expects exactly one of them.
     */
    public static final int ALL_GONE = 1;
    public static final int EMPTY_STATE = 1 << 1;
    public static final int ERROR_STATE = 1 << 2;
    public static final int LOADING_STATE = 1 << 3;

    private OnReloadDataListener reloadDataListener;

    public interface OnReloadDataListener {
        void reload();
    }

    /**
     * The reload click is bound in init and bound again here when the view is inflated from XML.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindAction();
    }

    public void init() {
        // Inflates into this FrameLayout so the lookups below find the child views. Every other
        // method uses these views, so it must run after init.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_loading, this);
        stateView = findViewById(R.id.tv_empty_hint);
        tvReload = findViewById(R.id.tv_load_error);

        loading = findViewById(R.id.loading_view);

        bagColor = getResources().getColor(R.color.tc_bg_empty_default);
        transparentColor = getResources().getColor(R.color.tc_transparent);

        // Default hints, replaceable through setEmptyHint and setErrorHint. A new text only shows
        // on the next refreshView that changes state.
        emptyHint = "世界很安静...";
        errorHint = "服务器异常，请重新加载";

        defaultEmptyDrawable = getContext().getResources().getDrawable(R.mipmap.tc_empty_loading_img);
        defaultErrorDrawable = getContext().getResources().getDrawable(R.mipmap.tc_empty_error_img);
        bindAction();
    }

    private void bindAction() {
        tvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared throttle check drops rapid repeated taps.
                if (!Check.isThrottlePassed()) {
                    return;
                }
                reload(v);
            }
        });
    }

    /**
     * An observer added with observeForever is not tied to a lifecycle, so it has to be removed by
     * hand here. curState is cleared so the next refreshView applies its state again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stateView.setVisibility(GONE);
        curState = 0;
        if (loadingData != null) {
            loadingData.removeObserver(consumer);
        }
        doLoadingAction(false);
    }

    private void reload(View view) {
        if (reloadDataListener == null) {
            return;
        }
        // With no network the tap is dropped silently and the error state stays on screen.
        if (!NetworkManager.instance.isNetworkAvailable()) {
            return;
        }
        reloadDataListener.reload();
    }

    private static Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    /**
     * Bounds use the intrinsic size so the drawable shows above the text at its natural size.
     */
    public void updateStateView(String text, @NonNull Drawable img) {
        stateView.setText(text);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        stateView.setCompoundDrawables(null, img, null, null);
    }


    public void customEmpty(String text, Drawable img) {
        stateView.setText(text);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        stateView.setCompoundDrawables(null, img, null, null);
    }

    /**
     * Example: refreshView(ERROR_STATE) coming from loading sets the bagColor background, shows
     * errorHint with the error image and the reload button, and stops the spinner. Calling it
     * again with 4 returns at once.
     */
    public void refreshView(int state) {
        if (curState == state) {
            return;
        }

        curState = state;

        // curState is updated before this check, so after an ignored state the next different
        // state still redraws. Meanwhile the views keep whatever the last drawn state left.
        if ((ignoreStateFlag & state) != 0) {
            return;
        }

        setBackgroundColor(transparentColor);//默认透明
        switch (state) {
            case LOADING_STATE:
                stateView.setVisibility(GONE);
                tvReload.setVisibility(GONE);
                doLoadingAction(true);
                break;
            case ERROR_STATE:
                setBackgroundColor(bagColor);
                stateView.setVisibility(VISIBLE);
                updateStateView(errorHint, defaultErrorDrawable);
                tvReload.setVisibility(VISIBLE);
                doLoadingAction(false);
                break;
            case EMPTY_STATE:
                setBackgroundColor(bagColor);
                stateView.setVisibility(VISIBLE);
                updateStateView(emptyHint, defaultEmptyDrawable);
                tvReload.setVisibility(GONE);
                doLoadingAction(false);
                break;
            case ALL_GONE:
                // Hides the spinner directly because doLoadingAction does nothing when isLoading
                // is already false.
                loading.setVisibility(GONE);
                stateView.setVisibility(GONE);
                tvReload.setVisibility(GONE);
                doLoadingAction(false);
                break;
            // Any other value, including combined flags such as 6, throws only in debuggable
            // builds. Otherwise only the transparent background set above changes.
            default:
                if (AppInfoProviderProxy.isDebuggable()) {
                    throw new IllegalStateException(StringUtils2.format("unknow view state,state = ", state));
                }
                break;
        }
    }

    /**
     * Guarded by isLoading, so repeated calls with the same value neither restart nor stop the
     * animation a second time.
     */
    public void doLoadingAction(boolean show) {
        if (isLoading == show) {
            return;
        }
        isLoading = show;
        if (show) {
            loading.setVisibility(VISIBLE);
            loading.startAnimation();
        } else {
            loading.stopAnimation();
            loading.setVisibility(GONE);
        }
    }
}
