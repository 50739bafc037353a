/*
 * Shows one image full-size. The URL comes from the fragment arguments under "param2", which
 * showImageClickListener in SimpleViewFragment fills. The URL is handed to the TUrlImageView once
 * the view exists, so the fragment has to be launched with that argument set.
 */
package tech.ralvevan.pandora.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ShowImgFragment extends BaseFragment {
    private TUrlImageView tUrlImageView;

    public ShowImgFragment() {
    }

    @Override
    public int getLayoutId() {
        return 2131493059;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.getToolbar().setTitle("图片展示");
        this.tUrlImageView = (TUrlImageView)rootView.findViewById(2131297911);
        // Any value under "param2", null or empty included, is passed unchanged to setImageUrl.
        String URl = this.getArguments().getString("param2");
        this.tUrlImageView.setImageUrl(URl);
    }

    @Override
    public void onViewEnterAnimEnd(View contentView) {
    }
}
