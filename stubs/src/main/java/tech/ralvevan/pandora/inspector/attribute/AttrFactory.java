// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): AttrFactory.
package tech.ralvevan.pandora.inspector.attribute;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.model.Attribute;

/** The inspector's attribute parser: a(view) lists the view's attributes, a category per parsed type. */
public class AttrFactory {
    /**
     * Builds a fixed set of rows: basic fields for any view, the child count for a ViewGroup, and
     * text, size and ARGB hex color for a TextView. An id with no resource entry name falls back
     * to its number.
     */
    public List<Attribute> a(View view) {
        List<Attribute> list = new ArrayList<>();
        String viewType = View.class.toString();
        add(list, viewType, "class", view.getClass().getName());
        String id = "NO_ID";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        add(list, viewType, "id", id);
        add(list, viewType, "宽度 x 高度", view.getWidth() + " x " + view.getHeight() + " px");
        add(list, viewType, "x, y", view.getLeft() + ", " + view.getTop());
        add(list, viewType, "visibility", view.getVisibility() == View.VISIBLE ? "VISIBLE"
                : view.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "GONE");
        add(list, viewType, "alpha", String.valueOf(view.getAlpha()));
        if (view instanceof ViewGroup) {
            add(list, ViewGroup.class.toString(), "childCount", String.valueOf(((ViewGroup) view).getChildCount()));
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            add(list, TextView.class.toString(), "text", String.valueOf(textView.getText()));
            add(list, TextView.class.toString(), "textSize", textView.getTextSize() + " px");
            add(list, TextView.class.toString(), "textColor", String.format("#%08X", textView.getCurrentTextColor()));
        }
        return list;
    }

    private static void add(List<Attribute> list, String category, String name, String value) {
        Attribute attribute = new Attribute(name, value);
        attribute.a = category;
        list.add(attribute);
    }
}
