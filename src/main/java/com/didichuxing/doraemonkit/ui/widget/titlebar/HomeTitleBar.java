/*
 * A title bar that shows a title, faded in whenever non-empty text is set, and an optional icon
 * whose taps are forwarded to a registered listener as a right click. Icon and title can come from
 * XML attributes at construction, and both pass through the same setters used at run time. The
 * listener field is read at tap time, so it may be set after construction.
 */
package com.didichuxing.doraemonkit.ui.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didichuxing.doraemonkit.R;

public class HomeTitleBar extends FrameLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private OnTitleBarClickListener mListener;

    public HomeTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public HomeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.dk_layout_home_title_bar, this, true);

        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.HomeTitleBar);
        int iconRes = typedArray.getResourceId(0, 0);
        String title = typedArray.getString(1);
        typedArray.recycle();

        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        // Taps that arrive before a listener is set are ignored.
        mIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightClick();
                }
            }
        });

        setTitle(title);
        setIcon(iconRes);
    }

    /**
     * A resource id of 0, the default when the attribute is absent, leaves the icon as it is, so
     * this method can show an icon but never hide one.
     */
    public void setIcon(@DrawableRes int iconRes) {
        if (iconRes == 0) return;
        mIcon.setImageResource(iconRes);
        mIcon.setVisibility(VISIBLE);
    }

    public void setTitle(@StringRes int textRes) {
        setTitle(getResources().getString(textRes));
    }

    public void setTitle(String title) {
        // Null or empty text clears the title without touching its visibility or alpha, so no fade
        // runs.
        if(TextUtils.isEmpty(title)){
            mTitle.setText("");
            return;
        }
        mTitle.setText(title);
        // Each non-empty title restarts from fully transparent and animates to opaque, even when
        // the same text is set again.
        mTitle.setAlpha(0f);
        mTitle.setVisibility(VISIBLE);
        mTitle.animate().alpha(1f).start();
    }


    public void setListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    public interface OnTitleBarClickListener {
        void onRightClick();
    }
}
