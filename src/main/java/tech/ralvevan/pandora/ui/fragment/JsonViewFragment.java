/*
 * Shows a JSON string as a scalable tree list. When the view is created, the string is read from
 * the shared DataHolder under the key passed as the "param2" argument, and the list is bound to
 * it. When the view is destroyed, the entry under that key is removed from the holder's map. A
 * touch listener keeps the enclosing horizontal scroll view from taking multi-finger gestures away
 * from the list.
 */
package tech.ralvevan.pandora.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.youku.phone.pandora.ex.debugwindow.DataHolder;
import com.youku.phone.pandora.ex.jsonview.JsonRecyclerView;

public class JsonViewFragment extends BaseFragment {

    private HorizontalScrollView mHScrollView;
    private JsonRecyclerView mRecyclewView;

    @Nullable
    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pd_layout_jsonview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getToolbar().setTitle("JsonView");
        mHScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
        mRecyclewView = (JsonRecyclerView) view.findViewById(R.id.listView);
        mRecyclewView.setScaleEnable(true);
        mRecyclewView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // While a second finger is down, keep the horizontal scroll view from stealing the scale gesture
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action & motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mHScrollView.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Once a finger lifts, the scroll view may intercept again, so
                        // single-finger horizontal panning works as before.
                        mHScrollView.requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        break;
                }
                // Returning false never claims the gesture, so the RecyclerView still receives and
                // handles every event itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
        });

        // Assumes the fragment was given arguments whose "param2" key matches the key the JSON was
        // stored under.
        String param2 = getArguments().getString("param2");
        String json = (String) DataHolder.instance.getValue(param2);
        // A null or empty result leaves the list unbound and keeps its default text size.
        if (!TextUtils.isEmpty(json)) {
            mRecyclewView.bindJson(json);
            mRecyclewView.setTextSize(16);
        }
    }

    @Override
    public void onViewEnterAnimEnd(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String param2 = getArguments().getString("param2");
        // Uses the same key read at creation, so the holder does not keep this JSON after the view
        // is gone.
        DataHolder.instance.dataMap.remove(param2);
    }
}
