/*
 * Dialog whose layout and public view fields depend on a type string passed to the constructor.
 * After choosing a layout, it looks up the title, the message, two button views and a content stub
 * by id. It then makes the window background transparent and clips the R.id.parent view to a 14 dp
 * rounded outline. Callers such as DialogUtils set text and listeners directly on these fields, so
 * they are usable only when the chosen layout contains R.id.parent.
 */
package com.youku.talkclub.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mobile.auth.R;
import com.youku.common.util.DensityUtil;

public class YKCommonDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public TextView negativeButton;
    public TextView positiveButton;
    public ViewStub contentStub;

    public YKCommonDialog(@NonNull Context context, String dialogType) {
        super(context);
        // Only "dialog_a1"/"dialog_a11" (two buttons; a11 scrolls its message) and "dialog_a5" set
        // a layout. For any other type, all view fields stay null unless R.id.parent is found.
        switch (dialogType){
            case "dialog_a1":
            case "dialog_a11":
                setContentView(R.layout.dialog_simple_two);
                break;
            case "dialog_a5":
                setContentView(R.layout.dialog_simple_privacy);
                break;
        }

        if(getWindow()!=null && getWindow().findViewById(R.id.parent)!=null) {
            titleView = getWindow().findViewById(R.id.title_top);
            messageView = getWindow().findViewById(R.id.desc_text);
            if (dialogType.equals("dialog_a2") || dialogType.equals("dialog_a11")) {
                if (messageView != null) {
                    messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
            negativeButton = getWindow().findViewById(R.id.closeTxt);
            positiveButton = getWindow().findViewById(R.id.subTxt);
            contentStub = getWindow().findViewById(R.id.content_stub);
            // The transparent window background lets the rounded corners of the clipped parent
            // show through instead of a rectangular frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //实现弹窗圆角
            final int radius = DensityUtil.dp2px(context, 14F);
            // Clipping is turned off only when the 14 dp conversion gives zero or less.
            if (radius > 0) {
                getWindow().findViewById(R.id.parent).setClipToOutline(true);
            } else {
                getWindow().findViewById(R.id.parent).setClipToOutline(false);
            }
            getWindow().findViewById(R.id.parent).setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // Alpha 0 stops the outline from casting a shadow. The rectangle is rebuilt
                    // from the view's current size each time the outline is requested, so it
                    // follows resizes.
                    outline.setAlpha(0f);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

}
