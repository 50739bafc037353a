/*
 * A clickable text span that draws without an underline.
 */
package com.eldedex.tcbasecommon.utils.urltext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;

public class CustomUrlSpan extends ClickableSpan {
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the text keeps its paint's current color instead of a link
        // color.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        new Nav(null)
                .d(null);
    }
}
