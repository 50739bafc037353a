/*
 * Drives a BaseListActivity subclass through a whole list lifecycle under Robolectric. ListPage
 * only records each loadData request, and the test answers it by pushing rows into dataList and a
 * new LoadingData into loadingSubject. The single test checks, in order, the first page behind the
 * loading view, paging triggered by scrolling to the end, and an empty pull-to-refresh, so each
 * step's expected request list extends the one before it. Visibility checks come after idling the
 * main looper, so that any work posted to it has run.
 */
package com.eldedex.tcbasecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldedex.tcbasecommon.general.BaseListActivity;
import com.eldedex.tcbasecommon.pagearch.adapter.ListDelegate;
import com.eldedex.tcbasecommon.pagearch.adapter.UnbindableVH;
import com.eldedex.tcbasecommon.pagearch.data.LoadingData;
import com.youku.eldedex.LaterStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BaseListActivity as a list screen uses it: the first page with the loading view, load more at the
 * end of the list, and the empty view when a refresh brings no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class BaseListActivityTest {

    /** A list screen whose pages the test answers: each loadData call is recorded as isReload. */
    public static class ListPage extends BaseListActivity<String> {
        /**
         * One entry per loadData call, in call order: true marks a reload (first page or refresh)
         * and false a next-page request. The assertions compare the whole list, so one extra or
         * repeated request fails them.
         */
        final List<Boolean> requests = new ArrayList<>();
        /**
         * Every row uses the load-more footer layout and writes its string into the footer text
         * view, so the test can read row text straight off the RecyclerView's children.
         */
        final ListDelegate<String> delegate = new ListDelegate<String>() {
            @Override
            public int getLayoutRes(String data) {
                return R.layout.load_more_vh_delegate;
            }

            @Override
            public UnbindableVH<String> createViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new UnbindableVH<String>(parent, viewType) {
                    @Override
                    public void bind(String data, int position, int itemCount) {
                        ((TextView) itemView.findViewById(R.id.xloadmore_delegate_footerText)).setText(data);
                    }
                };
            }

            // The delegate holds nothing, so there is nothing to release.
            @Override
            public void destroy() {
            }
        };

        /**
         * Only records the flag; rows arrive later through answer, so the test decides when each
         * page returns and what it holds.
         */
        @Override
        public void loadData(boolean isReload) {
            requests.add(isReload);
        }

        @Override
        public ListDelegate<String> getListDelegate() {
            return delegate;
        }

        /**
         * Plays the part of a finished fetch. With isReload true, setData is expected to replace
         * the rows; with false, to append them (20 + 5 gives 25 below). The new LoadingData on
         * loadingSubject is what the later assertions rely on to hide the loading view and stop
         * the refresh.
         */
        void answer(boolean isReload, List<String> rows) {
            dataList.setData(isReload, rows);
            loadingSubject.setValue(new LoadingData());
        }
    }

    /**
     * Builds count labels numbered from "from", e.g. rows(20, 5) gives "row 20" to "row 24", so
     * appended pages continue the numbering.
     */
    private static List<String> rows(int from, int count) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /**
     * Scrolls far beyond any real content height and then advances five seconds of looper time, so
     * the smooth scroll can finish at the last row and the end-of-list check can run.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void firstPageLoadMoreAndEmptyRefresh() {
        ActivityController<ListPage> controller = Robolectric.buildActivity(ListPage.class);
        // The theme is set before setup so that views inflated during onCreate get an AppCompat
        // theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        ListPage page = controller.setup().get();
        RecyclerView list = page.findViewById(R.id.recycle_view);
        View loading = page.findViewById(R.id.loading_view);
        TextView hint = page.findViewById(R.id.tv_empty_hint);

        // First page: asked for as a reload, the loading view shows until it arrives.
        assertEquals(List.of(true), page.requests);
        assertEquals(View.VISIBLE, loading.getVisibility());
        page.answer(true, rows(0, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("row 0", ((TextView) list.getChildAt(0).findViewById(R.id.xloadmore_delegate_footerText)).getText());

        // The end of the list asks once for the next page, which is appended; then it may ask again.
        scrollToEnd(list);
        // A second scroll while the next page is still pending must not ask again: the expected
        // list below holds only one false.
        scrollToEnd(list);
        assertEquals(List.of(true, false), page.requests);
        page.answer(false, rows(20, 5));
        assertEquals(25, list.getAdapter().getItemCount());
        // Read from dataList rather than from the views; the last appended row sits at index 24
        // (20 + 5 - 1).
        assertEquals("row 24", page.dataList.get(24));
        scrollToEnd(list);
        assertEquals(List.of(true, false, false), page.requests);
        // Closes the third request with no rows before the refresh starts.
        page.answer(false, Collections.emptyList());

        // Pull-to-refresh reloads; an empty answer clears the list and shows the empty view.
        page.refreshLayout.autoRefresh();
        // autoRefresh reaches loadData(true) without idling, so the fourth entry is already
        // present here.
        assertEquals(List.of(true, false, false, true), page.requests);
        assertTrue(page.refreshLayout.isRefreshing());
        // A reload with no rows must empty the adapter (0 items) rather than keep the old 25, and
        // it must show the empty hint with its fixed text.
        page.answer(true, Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("世界很安静...", hint.getText().toString());
        assertEquals(false, page.refreshLayout.isRefreshing());
    }
}
