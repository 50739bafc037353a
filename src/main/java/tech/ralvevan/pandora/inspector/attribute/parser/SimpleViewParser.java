/*
 * Lists attributes every view has: the runtime class name, the view id from ViewKnife.getViewId,
 * the size in px then in dp under one label, the visibility name, the background's string form and
 * the alpha. It is typed on View, so the factory applies it to any view in its default list and
 * runs it first.
 */
package tech.ralvevan.pandora.inspector.attribute.parser;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.IParser;
import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.util.ViewKnife;

/**
 * simple view parser
 */

public class SimpleViewParser implements IParser<View> {

    /**
     * @param target View
     * @return By simply parsing the class, id, width, height, visibility, background and alpha of the View,
     * return a list of Attribute
     */
    @Override
    public List<Attribute> getAttrs(View target) {
        List<Attribute> list = new ArrayList<>();
        String className = target.getClass().getName();
        list.add(new Attribute("class", className));

        String tag = ViewKnife.getViewId(target);
        list.add(new Attribute("viewId", tag));
        // getWidth and getHeight are 0 until the view has been laid out, so an unmeasured view
        // shows "0 x 0 px".
        list.add(new Attribute("宽度 x 高度", String.format("%d x %d px", target.getWidth(), target.getHeight())));

        list.add(new Attribute("宽度 x 高度", String.format("%d x %d dp", ViewKnife.pxToDp(target.getWidth()), ViewKnife.pxToDp(target.getHeight()))));

        String visibility;
        // Only the three public visibility constants are named, and any other value reports OTHER.
        switch (target.getVisibility()) {
            case View.VISIBLE:
                visibility = "VISIBLE";
                break;
            case View.INVISIBLE:
                visibility = "INVISIBLE";
                break;
            case View.GONE:
                visibility = "GONE";
                break;
            default:
                visibility = "OTHER";
                break;
        }
        list.add(new Attribute("visibility", visibility));
        // String.valueOf shows a missing background as "null" and otherwise shows the drawable
        // object's toString.
        list.add(new Attribute("background", String.valueOf(target.getBackground())));
        list.add(new Attribute("alpha", String.valueOf(target.getAlpha()), 8));
        return list;
    }
}
