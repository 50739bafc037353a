/*
 * Describes a TextView for the inspector. It reports the text, the current text and hint colors in
 * uppercase hex, the text size, the gravity name, the line count, the line height and the line
 * spacing. For an EditText it also reports the line, em, width and height limits. In the factory's
 * default list it runs after the general View parser, so these attributes follow the common ones.
 */
package tech.ralvevan.pandora.inspector.attribute.parser;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.util.ViewKnife;

/**
 * parser for TextView, includes parsing text, textSize and textColor.
 * parse more attrs for EditText
 */

public class SimpleTextViewParser implements IParser<TextView> {

    @Override
    public List getAttrs(TextView view) {
        // The factory hands this parser only a TextView, matched by its type argument.
        TextView textView = (TextView) view;
        List<Attribute> ret = new ArrayList<>();
        ret.add(new Attribute("text", textView.getText().toString(), 18));
        // getCurrentTextColor gives the color in the current drawable state. It is printed as
        // unpadded hex, so opaque black gives "#FF000000".
        ret.add(new Attribute("textColor", "#" + Integer.toHexString(textView.getCurrentTextColor()).toUpperCase(), 17));
        ret.add(new Attribute("textHintColor", "#" + Integer.toHexString(textView.getCurrentHintTextColor()).toUpperCase()));
        // getTextSize returns pixels as a float, and that value is handed as is to formatSize.
        ret.add(new Attribute("textSize", ViewKnife.formatSize(textView.getTextSize()), 16));
        String gravity;
        // The whole gravity value is matched against single constants. A combined value such as
        // LEFT | CENTER_VERTICAL (0x13) therefore reports OTHER, while CENTER (0x11) and FILL have
        // their own cases.
        switch (textView.getGravity()) {
            case Gravity.NO_GRAVITY:
                gravity = "NO_GRAVITY";
                break;
            case Gravity.CENTER_HORIZONTAL:
                gravity = "CENTER_HORIZONTAL";
                break;
            case Gravity.LEFT:
                gravity = "LEFT";
                break;
            case Gravity.RIGHT:
                gravity = "RIGHT";
                break;
            case Gravity.TOP:
                gravity = "TOP";
                break;
            case Gravity.BOTTOM:
                gravity = "BOTTOM";
                break;
            case Gravity.FILL:
                gravity = "FILL";
                break;
            case Gravity.CENTER_VERTICAL:
                gravity = "CENTER_VERTICAL";
                break;
            case Gravity.CENTER:
                gravity = "CENTER";
                break;
            case Gravity.CLIP_VERTICAL:
                gravity = "CLIP_VERTICAL";
                break;
            case Gravity.FILL_HORIZONTAL:
                gravity = "FILL_HORIZONTAL";
                break;
            case Gravity.CLIP_HORIZONTAL:
                gravity = "CLIP_HORIZONTAL";
                break;
            case Gravity.FILL_VERTICAL:
                gravity = "FILL_VERTICAL";
                break;
            case Gravity.START:
                gravity = "START";
                break;
            case Gravity.END:
                gravity = "END";
                break;
            default:
                gravity = "OTHER";
                break;
        }
        ret.add(new Attribute("gravity", gravity));
        ret.add(new Attribute("lineCount", String.valueOf(textView.getLineCount())));
        // Line height is formatted like the other sizes, while the two spacing values below are
        // printed as raw floats such as "0.0" and "1.0".
        ret.add(new Attribute("lineHeight", ViewKnife.formatSize(textView.getLineHeight())));
        ret.add(new Attribute("lineSpacingExtra", String.valueOf(textView.getLineSpacingExtra())));
        ret.add(new Attribute("lineSpacingMultiplier", String.valueOf(textView.getLineSpacingMultiplier())));
        // The extra limits are added only for an EditText. A plain TextView stops after the line
        // spacing attributes.
        if (view instanceof EditText) {
            ret.add(new Attribute("maxLines", String.valueOf(textView.getMaxLines())));
            ret.add(new Attribute("minLines", String.valueOf(textView.getMinLines())));
            ret.add(new Attribute("maxEms", String.valueOf(textView.getMaxEms())));
            ret.add(new Attribute("minEms", String.valueOf(textView.getMinEms())));
            // Width and height limits go through formatSize. The line and em counts above are
            // plain integers.
            ret.add(new Attribute("maxWidth", ViewKnife.formatSize(textView.getMaxWidth())));
            ret.add(new Attribute("minWidth", ViewKnife.formatSize(textView.getMinWidth())));
            ret.add(new Attribute("maxHeight", ViewKnife.formatSize(textView.getMaxHeight())));
            ret.add(new Attribute("minHeight", ViewKnife.formatSize(textView.getMinHeight())));
        }
        return ret;
    }
}
