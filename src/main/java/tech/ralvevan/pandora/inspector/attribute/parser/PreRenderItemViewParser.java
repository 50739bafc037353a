/*
 * Describes the pre-rendered item stored in a PreRenderView's pre_render_view tag, not the view
 * itself. It reports the item's class and its rect size in px and in dp. For a PreRenderImage it
 * adds the scale type, drawable size, bitmap memory, and source and final URLs. For a
 * PreRenderText it adds text, color, size, line and em limits, margins and padding. Without a
 * PreRenderBase tag it returns an empty list. The factory sends tagged views only to this parser.
 */
package tech.ralvevan.pandora.inspector.attribute.parser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alibaba.light.PreRenderBase;
import com.alibaba.light.image.PreRenderImage;
import com.alibaba.light.text.PreRenderText;
import com.alibaba.light.widget.PreRenderView;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.util.ViewKnife;

/**
 * Parser for PreRenderItemView
 */

public class PreRenderItemViewParser implements IParser<PreRenderView> {
    @Override
    public List<Attribute> getAttrs(PreRenderView target) {
        // An exception thrown while filling this list reaches the factory's catch, which discards
        // everything collected here for the view.
        List<Attribute> list = new ArrayList<>();
        //没有渲染数据的直接返回空
        if (target.getTag(R.id.pre_render_view) == null || !(target.getTag(R.id.pre_render_view) instanceof PreRenderBase)) {
            return list;
        }

        // From here on the tag object, not the PreRenderView holding it, is what every attribute
        // describes.
        final PreRenderBase preRenderView = (PreRenderBase) target.getTag(R.id.pre_render_view);
        String className = preRenderView.getClass().getName();
        list.add(new Attribute("class", className));

        // The rect size is reported twice under the same label: first in pixels here, then in dp
        // below. A 300 by 150 rect gives "300 x 150 px".
        String wh = String.format("%d x %d px",
                preRenderView.getRect().width(),
                preRenderView.getRect().height());
        list.add(new Attribute("宽度 x 高度", wh));

        // The dp figures come from ViewKnife.pxToDp applied separately to the width and the height
        // of the same rect.
        wh = String.format("%d x %d dp",
                ViewKnife.pxToDp(preRenderView.getRect().width()),
                ViewKnife.pxToDp(preRenderView.getRect().height()));
        list.add(new Attribute("宽度 x 高度", wh));

        // Casting through Object keeps this instanceof check and the cast below compilable
        // whatever the declared relation between PreRenderBase and PreRenderImage.
        if ((Object) preRenderView instanceof PreRenderImage) {

            PreRenderImage preImgView = (PreRenderImage) (Object) preRenderView;
            String scaleType;
            // Same mapping as for a plain ImageView: the eight known constants give their names,
            // and anything else gives OTHER.
            switch (preImgView.getScaleType()) {
                case CENTER:
                    scaleType = "CENTER";
                    break;
                case CENTER_CROP:
                    scaleType = "CENTER_CROP";
                    break;
                case CENTER_INSIDE:
                    scaleType = "CENTER_INSIDE";
                    break;
                case FIT_CENTER:
                    scaleType = "FIT_CENTER";
                    break;
                case FIT_END:
                    scaleType = "FIT_END";
                    break;
                case FIT_START:
                    scaleType = "FIT_START";
                    break;
                case FIT_XY:
                    scaleType = "FIT_XY";
                    break;
                case MATRIX:
                    scaleType = "MATRIX";
                    break;
                default:
                    scaleType = "OTHER";
                    break;
            }

            //"缩放方式"
            list.add(new Attribute("scaleType", scaleType, 19));

            Drawable drawable = preImgView.getDrawable();
            if (drawable != null) {
                // An animated drawable is tested first and reports only its intrinsic width and
                // height.
                if (drawable instanceof AnimatedImageDrawable) {
                    AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                    String size = "w" + animatedImageDrawable.getIntrinsicWidth() + " h" + animatedImageDrawable.getIntrinsicHeight();

                    //"图片尺寸"
                    list.add(new Attribute("图片尺寸", size));

                } else if (drawable instanceof BitmapDrawable) {
                    // The bitmap is taken from the drawable already fetched, so the image is read
                    // once for both the size and the memory figures.
                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();

                    // If the bitmap is null, the size attribute is still added with an empty
                    // value.
                    String size = "";
                    if (bm != null) {
                        size = "w" + bm.getWidth() + " h" + bm.getHeight();
                    }

                    //"图片尺寸"
                    list.add(new Attribute("图片尺寸", size));

                    // A null bitmap counts as 0 bytes and skips the logarithm, which would be
                    // undefined for zero.
                    long bitmapSizeInBytes = bm != null ? bm.getAllocationByteCount() : 0;
                    if (bitmapSizeInBytes == 0) {
                        size = "0B";
                    } else {
                        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
                        // For 262,144 bytes, log10 gives about 5.419 / 3.010 = 1.8, which floors
                        // to 1, so the unit is KB.
                        int digitGroups = (int) (Math.log10(bitmapSizeInBytes) / Math.log10(1024));
                        // Continuing the example, 262,144 / 1024 = 256.0.
                        double ret1 = (bitmapSizeInBytes / Math.pow(1024, digitGroups));

                        // The pattern drops a zero fraction and keeps up to two decimals, so 256.0
                        // becomes "256KB".
                        size = new DecimalFormat("#,##0.##").format(ret1) + units[digitGroups];
                    }
                    list.add(new Attribute("图片占用内存大小", size));
                }
            }

            // Both URLs are listed for every image, after the scale type and any size attributes,
            // whatever the drawable type.
            String url = preImgView.getUrl();
            String finalImageUrl = preImgView.getImgUrl();

            //"图片原url"
            list.add(new Attribute("图片原url", url));
            //"图片最终url"
            list.add(new Attribute("图片最终url", finalImageUrl));

        } else if ((Object) preRenderView instanceof PreRenderText) {
            // Text items skip all image attributes. The text value comes from calling toString on
            // the item's text.
            PreRenderText preRenderText = (PreRenderText) (Object) preRenderView;
            //"text"
            list.add(new Attribute("text", preRenderText.getText().toString(), 18));
            //"textColor"
            list.add(new Attribute("textColor", "#" + Integer.toHexString(preRenderText.getTextColor()).toUpperCase()));
            //"textSize"
            list.add(new Attribute("textSize", ViewKnife.formatSize(preRenderText.getTextSize())));
            //"maxLines"
            list.add(new Attribute("maxLines", String.valueOf(preRenderText.getMaxLines())));
            //"maxEms"
            list.add(new Attribute("maxEms", String.valueOf(preRenderText.getMaxEms())));
            //"leftMargin"
            list.add(new Attribute("leftMargin", ViewKnife.formatSize(preRenderText.getMarginLeft())));
            //"topMargin"
            list.add(new Attribute("topMargin", ViewKnife.formatSize(preRenderText.getMarginTop())));
            //"rightMargin"
            list.add(new Attribute("rightMargin", ViewKnife.formatSize(preRenderText.getMarginRight())));
            //"bottomMargin"
            list.add(new Attribute("bottomMargin", ViewKnife.formatSize(preRenderText.getMarginBottom())));
            //"paddingLeft"
            list.add(new Attribute("paddingLeft", ViewKnife.formatSize(preRenderText.getPaddingLeft())));
            //"paddingRight"
            list.add(new Attribute("paddingRight", ViewKnife.formatSize(preRenderText.getPaddingRight())));
            //"paddingTop"
            list.add(new Attribute("paddingTop", ViewKnife.formatSize(preRenderText.getPaddingTop())));
            //"paddingBottom"
            list.add(new Attribute("paddingBottom", ViewKnife.formatSize(preRenderText.getPaddingBottom())));
        }
        // An item that is neither image nor text returns only the class and the two size entries.
        return list;
    }
}
