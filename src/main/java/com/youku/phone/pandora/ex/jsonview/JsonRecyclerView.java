/*
 * Parses the text with fastjson, flattens the parsed tree into pretty-printed lines, and shows
 * them through an inner adapter whose rows are plain TextViews. bindJson replaces the lines and
 * refreshes the list. setTextSize changes the size every row is bound with, and the pinch listener
 * feeds setTextSize with values kept between 8 and 40 sp. Touches with two or more pointers go to
 * the scale detector only while scaling is enabled, so one-finger drags still scroll the list.
 */
package com.youku.phone.pandora.ex.jsonview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows a JSON text as an indented tree, one line per row. Text that is not JSON is shown as it is.
 * With scaling enabled, a pinch changes the text size.
 */
public class JsonRecyclerView extends RecyclerView {
    /**
     * Two spaces are added for each nesting level.
     */
    private static final String INDENT = "  ";

    /**
     * The rows on screen. This view owns the list, and bindJson rebuilds it whole.
     */
    private final List<String> lines = new ArrayList<>();
    private float textSizeSp = 14;
    private boolean scaleEnable;
    private final ScaleGestureDetector scaleDetector;

    public JsonRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public JsonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new LineAdapter());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 8 to 40 sp. For example, 14 sp with a factor of 1.5 gives 21 sp,
                // while 30 sp times 1.5 stops at 40.
                setTextSize(Math.max(8, Math.min(40, textSizeSp * detector.getScaleFactor())));
                return true;
            }
        });
    }

    public void bindJson(String json) {
        lines.clear();
        lines.addAll(format(json));
        // Full refresh, because the number of rows can change with each bind.
        getAdapter().notifyDataSetChanged();
    }

    public void setTextSize(float sizeSp) {
        textSizeSp = sizeSp;
        getAdapter().notifyDataSetChanged();
    }

    public void setScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // During a pinch the list skips its own scroll handling.
        if (scaleEnable && e.getPointerCount() > 1) {
            return scaleDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    /** The JSON text as indented lines: objects and arrays open and close on their own lines. */
    public static List<String> format(String json) {
        // For example {"a":[1,2],"b":{}} gives seven lines: {, "a": [, 1,, 2, ],, "b": {}, and },
        // each nested level indented two more spaces.
        List<String> out = new ArrayList<>();
        Object value;
        try {
            // A parse failure and a scalar result both fall through to the branch that shows the
            // raw text.
            value = JSON.parse(json);
        } catch (Exception e) {
            value = null;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            // The top level has no indent, no prefix and no trailing comma.
            append(out, "", "", value, "");
        } else {
            out.add(json == null ? "" : json);
        }
        return out;
    }

    private static void append(List<String> out, String indent, String prefix, Object value, String suffix) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            if (obj.isEmpty()) {
                // An empty container takes a single line, for example "k": {}, with its comma.
                out.add(indent + prefix + "{}" + suffix);
                return;
            }
            out.add(indent + prefix + "{");
            int i = 0;
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                // The pre-increment counts the entry being written, so every entry but the last
                // gets a comma. For three entries i becomes 1, 2, 3, and only 3 < 3 fails.
                String comma = ++i < obj.size() ? "," : "";
                // Keys go through toJSONString, so they come out quoted and escaped.
                append(out, indent + INDENT, JSON.toJSONString(entry.getKey()) + ": ", entry.getValue(), comma);
            }
            // The closing brace carries the suffix, which is the comma that separates this object
            // from the next sibling.
            out.add(indent + "}" + suffix);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            if (array.isEmpty()) {
                out.add(indent + prefix + "[]" + suffix);
                return;
            }
            out.add(indent + prefix + "[");
            for (int i = 0; i < array.size(); i++) {
                append(out, indent + INDENT, "", array.get(i), i + 1 < array.size() ? "," : "");
            }
            out.add(indent + "]" + suffix);
        } else {
            // Scalars are written as JSON literals: strings quoted and escaped, a null value as
            // null.
            out.add(indent + prefix + JSON.toJSONString(value) + suffix);
        }
    }

    private class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are bare TextViews. Text and size are set on every bind, so recycled rows pick
            // up a new size.
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.DKGRAY);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(lines.get(position));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
