/*
 * Describes an ImageView for the inspector. It always reports the scale type. For an animated
 * drawable it adds the intrinsic size. For a bitmap drawable it adds the bitmap's pixel size and
 * the memory it occupies, written with binary units. A null drawable, or any other drawable type,
 * yields only the scale type.
 */
package tech.ralvevan.pandora.inspector.attribute.parser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;

/**
 * parser for ImageView, includes parsing scaleType, size and Bitmap based on the type of Drawable
 */

public class ImageViewParser implements IParser<ImageView> {

    @Override
    public List getAttrs(ImageView view) {
        // The factory hands this parser only an ImageView, matched by its type argument.
        ImageView imageView = (ImageView) view;
        List<Attribute> ret = new ArrayList<>();
        String scaleType;
        // Each of the eight ScaleType constants maps to its own name, and any other value is
        // reported as OTHER.
        switch (imageView.getScaleType()) {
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
        ret.add(new Attribute("scaleType", scaleType, 19));

        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // The animated case is tested before the bitmap case, so an animated drawable is
            // described only by its intrinsic width and height.
            if (drawable instanceof AnimatedImageDrawable) {
                AnimatedImageDrawable animatedImageDrawable = (AnimatedImageDrawable) drawable;
                String size = "w" + animatedImageDrawable.getIntrinsicWidth() + " h" + animatedImageDrawable.getIntrinsicHeight();

                //"图片尺寸"
                ret.add(new Attribute("图片尺寸", size));

            } else if (drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                // A bitmap drawable with no bitmap still gets a size attribute, but its value is
                // an empty string.
                String size = "";
                if (bm != null) {
                    size = "w" + bm.getWidth() + " h" + bm.getHeight();
                }

                //"图片尺寸"
                ret.add(new Attribute("图片尺寸", size));

                // A missing bitmap counts as 0 bytes, which takes the fixed "0B" branch and so
                // avoids log10 of zero.
                long bitmapSizeInBytes = bm == null ? 0 : bm.getAllocationByteCount();
                if (bitmapSizeInBytes == 0) {
                    size = "0B";
                } else {
                    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
                    // The exponent is floor(log base 1024 of bytes). For 1,500 bytes, log10 gives
                    // about 3.176 / 3.010 = 1.05, so the exponent is 1 and the unit is KB.
                    int digitGroups = (int) (Math.log10(bitmapSizeInBytes) / Math.log10(1024));
                    // Continuing the example, 1,500 / 1024 is about 1.4648.
                    double ret1 = (bitmapSizeInBytes / Math.pow(1024, digitGroups));

                    // The pattern keeps at most two decimals and groups thousands, so 1.4648
                    // becomes "1.46KB". No space is placed before the unit.
                    size = new DecimalFormat("#,##0.##").format(ret1) + units[digitGroups];
                }
                // The memory attribute is added only in the bitmap branch, never for animated
                // drawables.
                ret.add(new Attribute("图片占用内存大小", size));
            }
        }
        return ret;
    }

}
