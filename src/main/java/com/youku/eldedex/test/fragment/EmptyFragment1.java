/*
 * Shows a single remote animated image as the whole content of one tab.
 */
package com.youku.eldedex.test.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class EmptyFragment1 extends Fragment {

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code rather than inflated, so no layout resource is used and
        // container is not needed.
        TUrlImageView urlImageView = new TUrlImageView(inflater.getContext());
        urlImageView.setImageUrl("https://p.upyun.com/demo/webp/webp/animated-gif-3.webp");
        return urlImageView;
    }
}
