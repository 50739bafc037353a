/*
 * A horizontal row of two text views inflated from a layout: a label and a value, both set from
 * XML attributes at construction and later through the setters. The inflated layout must contain
 * views with ids label and text, since init looks them up right after inflating.
 */
package com.didichuxing.doraemonkit.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didichuxing.doraemonkit.R;

public class LabelTextView extends LinearLayout {

    private TextView mLabel;
    private TextView mText;

    public LabelTextView(@NonNull Context context) {
        this(context, null);
    }

    public LabelTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.dk_layout_label_textview, this);

        // Attributes are read by styleable index: 0 is the label, 2 the value and 1 a line cap. A
        // missing string comes back null, and the setters then show empty text.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.LabelTextView);
        String label = typedArray.getString(0);
        String text = typedArray.getString(2);
        int textLines = typedArray.getInt(1, 0);
        typedArray.recycle();

        mLabel = findViewById(R.id.label);
        mText = findViewById(R.id.text);

        setLabel(label);
        setText(text);
        // A cap of 0, the default when the attribute is absent, leaves the value view's own
        // max-lines setting untouched.
        if (textLines > 0) {
            mText.setMaxLines(textLines);
        }
    }

    public void setLabel(@StringRes int labelRes) {
        mLabel.setText(labelRes);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setText(@StringRes int textRes) {
        mText.setText(textRes);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before applying it to the
     * value view only.
     */
    public void setTextColor(@ColorRes int color) {
        mText.setTextColor(getResources().getColor(color));
    }
}
