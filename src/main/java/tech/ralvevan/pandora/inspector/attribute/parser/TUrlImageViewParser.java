package tech.ralvevan.pandora.inspector.attribute.parser;

import android.view.View;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.phone.phenix.PhenixUtil;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;

/**
 * parser for TUrlImageView, includes parsing original address and final address
 */

public class TUrlImageViewParser implements IParser<TUrlImageView> {

    public final String resolveImageUrl(String url, View view) {
        // The final url depends on the view's current size, so before layout it is resolved with 0
        // x 0.
        return PhenixUtil.getInstance.getFinalImageUrl(url, view.getWidth(), view.getHeight());
    }

    @Override
    public List getAttrs(TUrlImageView view) {
        // The factory hands this parser only a TUrlImageView, matched by its type argument.
        TUrlImageView tUrlImageView = (TUrlImageView) view;
        List<Attribute> ret = new ArrayList<>();

        String url = tUrlImageView.getImageUrl();
        String finalImageUrl = resolveImageUrl(url, tUrlImageView);

        //original url
        ret.add(new Attribute("\u56fe\u7247\u539furl", url));
        //final url
        ret.add(new Attribute("\u56fe\u7247\u6700\u7ec8url", finalImageUrl));
        return ret;
    }

}
