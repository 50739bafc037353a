/*
 * Lists the title and subtitle settings of a PhoneCommonTitlesWidget in a fixed order. Values with
 * getters are read directly. The rest are read by name from the widget's declared int fields using
 * reflection. Sizes and paddings go through ViewKnife.formatSize, colors become uppercase hex
 * strings, and other values are converted by string concatenation. A field that cannot be read
 * shows as 0.
 */
package tech.ralvevan.pandora.inspector.attribute.parser;

import com.youku.resource.widget.PhoneCommonTitlesWidget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.util.ViewKnife;

public class PhoneCommonTitlesWidgetParser implements IParser<PhoneCommonTitlesWidget> {

    /**
     * Integer.toHexString does not zero-pad. So 0xFF3366CC gives "FF3366CC", but 0x0000FF00 gives
     * only "FF00".
     */
    public static String toHexUpper(int color) {
        return Integer.toHexString(color).toUpperCase();
    }

    @Override
    public List<Attribute> getAttrs(PhoneCommonTitlesWidget target) {
        List<Attribute> list = new ArrayList<>();
        // Concatenating with "" turns a null getter result into the text "null" instead of
        // failing.
        list.add(new Attribute("mTitle", target.getTitle() + ""));
        list.add(new Attribute("mSubtitle", target.getSubtitle() + ""));
        list.add(new Attribute("mSubtitlePrefix", target.getSubtitlePrefix() + ""));
        list.add(new Attribute("mTitleLines", target.getTitleLines() + ""));
        list.add(new Attribute("mNeedShowSubtitle", target.getNeedShowSubtitle() + ""));
        // This value comes from getIntField, so a field that is missing or unreadable is reported
        // as a size of 0.
        list.add(new Attribute("mTitleTextSize", ViewKnife.formatSize(getIntField("mTitleTextSize", target))));
        list.add(new Attribute("mSubtitleTextSize", ViewKnife.formatSize(getIntField("mSubtitleTextSize", target))));
        list.add(new Attribute("mTitleHeight", ViewKnife.formatSize(target.getTitleHeight())));
        list.add(new Attribute("mSubtitleHeight", ViewKnife.formatSize(target.getSubtitleHeight())));
        // A color read by reflection falls back to 0 on failure, which is shown as "#0".
        list.add(new Attribute("mTitleTextColor", "#" + toHexUpper(getIntField("mTitleTextColor", target))));
        list.add(new Attribute("mSubtitleTextColor", "#" + toHexUpper(getIntField("mSubtitleTextColor", target))));
        list.add(new Attribute("mTitleStartPadding", ViewKnife.formatSize(getIntField("mTitleStartPadding", target))));
        list.add(new Attribute("mSubtitleStartPadding", ViewKnife.formatSize(getIntField("mSubtitleStartPadding", target))));
        list.add(new Attribute("mTitleTopPadding", ViewKnife.formatSize(target.getTitleTopPadding())));
        list.add(new Attribute("mSubtitleTopPadding", ViewKnife.formatSize(target.getSubtitleTopPadding())));
        list.add(new Attribute("mTitleStyle", getIntField("mTitleStyle", target) + ""));
        list.add(new Attribute("mSubtitleStyle", getIntField("mSubtitleStyle", target) + ""));
        list.add(new Attribute("mSubtitlePrefixStyle", target.getSubtitlePrefixStyle() + ""));
        list.add(new Attribute("mAutoShrinkSubtitle", target.getAutoShrinkSubtitle() + ""));
        list.add(new Attribute("mHorizontalGravity", getIntField("mHorizontalGravity", target) + ""));
        list.add(new Attribute("mSubtitlePrefixTextColor", "#" + toHexUpper(target.getSubtitlePrefixTextColor())));
        list.add(new Attribute("mSubtitlePrefixTextSize", ViewKnife.formatSize(getIntField("mSubtitlePrefixTextSize", target))));
        return list;
    }

    /**
     * The lookup searches only fields declared on the object's runtime class, not on its
     * superclasses. A subclass of the widget therefore gets NoSuchFieldException, which is caught
     * and yields 0. A null object, a null value or a non-Integer value also ends in the catch.
     */
    public int getIntField(String fieldName, Object object) {
        try {
            Class<?> classTmp = object.getClass();
            Field field = classTmp.getDeclaredField(fieldName);
            // Without this call, reading a private field throws IllegalAccessException, and the
            // method would return 0.
            field.setAccessible(true);
            return (Integer) field.get(object);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
}
