/*
 * Floating page that shows one image. onViewCreated reads the "url" string from the page's bundle
 * and gives it to a TUrlImageView, and the close button and the back, home and recent-apps keys
 * each finish the page.
 */
package com.youku.phone.pandora.ex.debugwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ShowImgFloatPage extends BaseFloatPage {
    public TUrlImageView imageView;

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pd_layout_show_img, parent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHomeKeyPress() {
        finish();
    }

    @Override
    public void onRecentAppKeyPress() {
        finish();
    }

    @Override
    public void onViewCreated(View view) {
        // The base setup runs first, before this page looks up its own views.
        super.onViewCreated(view);

        view.findViewById(R.id.pd_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageView = (TUrlImageView) view.findViewById(R.id.pd_image);

        // The bundle comes from whoever opened the page. UiCheckFloatPage's image listener puts
        // the address under the same "url" key, read here only once when the view is created.
        Bundle bundle = getBundle();
        String imageUrl = bundle.getString("url");
        imageView.setImageUrl(imageUrl);
    }
}
