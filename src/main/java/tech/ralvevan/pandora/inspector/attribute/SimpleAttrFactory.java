/*
 * Collects inspector attributes for one view by running a list of parsers over it and joining
 * their results. A view with a pre_render_view tag goes through the pre-render list, and any other
 * view goes through the default list. A parser runs only when its target type appears in the
 * view's class chain, so a TextView gets both the View and the TextView parsers. Each parser's
 * output is stamped with that type and appended in list order. A parser that throws is logged and
 * skipped.
 */
package tech.ralvevan.pandora.inspector.attribute;

import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tech.ralvevan.pandora.inspector.attribute.parser.ImageViewParser;
import tech.ralvevan.pandora.inspector.attribute.parser.PhoneCommonTitlesWidgetParser;
import tech.ralvevan.pandora.inspector.attribute.parser.PreRenderItemViewParser;
import tech.ralvevan.pandora.inspector.attribute.parser.SimpleTextViewParser;
import tech.ralvevan.pandora.inspector.attribute.parser.SimpleViewParser;
import tech.ralvevan.pandora.inspector.attribute.parser.TUrlImageViewParser;
import tech.ralvevan.pandora.inspector.attribute.parser.ViewGroupParser;
import tech.ralvevan.pandora.inspector.model.Attribute;

/**
 * Parse the attributes of the specified View
 */

public final class SimpleAttrFactory {

    /**
     * The order here is the order in which the attributes appear in the result, because parsers
     * run and append in list order.
     */
    public List<IParser> defaultParsers = new ArrayList<IParser>() {{
        add(new SimpleViewParser());
        add(new ViewGroupParser());
        add(new ImageViewParser());
        add(new TUrlImageViewParser());
        add(new SimpleTextViewParser());
        add(new PhoneCommonTitlesWidgetParser());
    }};

    public List<IParser> preRenderParsers = new ArrayList<IParser>() {{
        add(new PreRenderItemViewParser());
    }};

    public List<Attribute> getAttributes(View view) {
        List<Attribute> ret = new ArrayList<>();
        // Any non-null tag selects the pre-render list, and that list replaces the default parsers
        // rather than adding to them.
        List<IParser> parsers = view.getTag(R.id.pre_render_view) == null ? defaultParsers : preRenderParsers;
        for (IParser parser : parsers) {
            if (parser == null) {
                continue;
            }
            try {
                // The target type is the first type argument of the parser's first generic
                // interface. A raw or missing interface fails the cast or the index, and the catch
                // below skips that parser.
                Type type = ((ParameterizedType) (parser.getClass().getGenericInterfaces()[0])).getActualTypeArguments()[0];
                boolean flag = false;
                Class cls = view.getClass();
                // walk up the view's class hierarchy looking for the parser's target type
                while (true) {
                    // The comparison is by identity, so only an exact class in the chain matches.
                    // For an EditText the chain EditText, TextView matches the TextView parser;
                    // interfaces never match.
                    if (type == cls) {
                        flag = true;
                        break;
                    }
                    cls = cls.getSuperclass();
                    // The walk ends at Object, so a parser typed on Object would never run.
                    if (cls == null || cls == Object.class) {
                        break;
                    }
                }
                if (flag) {
                    List<Attribute> list = parser.getAttrs(view);
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            // Type.toString on a class gives, for example, "class
                            // android.widget.ImageView", and that label is written into every
                            // attribute the parser returned.
                            list.get(i).type = type.toString();
                        }
                        ret.addAll(list);
                    }
                }
            } catch (Throwable throwable) {
                // A single failing parser costs only its own attributes, and the loop moves on to
                // the next parser.
                throwable.printStackTrace();
            }
        }
        return ret;
    }

}
