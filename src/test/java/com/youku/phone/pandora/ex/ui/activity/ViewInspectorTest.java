/*
 * Robolectric tests for the view-inspection overlay. Each test opens a debug float page from its
 * panel entry, clicks the page's toggle to start a TransActivity overlay, and passes the TextView
 * built in setUp to the overlay's SimpleOperableView layer. It then checks what the float page
 * shows about that view. tearDown finishes every float page so that none carries over into the
 * next test. The tests idle the main looper after each step and only then assert.
 */
package com.youku.phone.pandora.ex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.didichuxing.doraemonkit.DoraemonKit;
import com.didichuxing.doraemonkit.ex.DataCheckInfo;
import com.didichuxing.doraemonkit.ex.UiCheckInfoKit;
import com.didichuxing.doraemonkit.ui.base.BaseFloatPage;
import com.didichuxing.doraemonkit.ui.base.FloatPageManager;
import com.youku.phone.pandora.ex.R;
import com.youku.phone.pandora.ex.debugwindow.DataInfoFloatPage;
import com.youku.phone.pandora.ex.debugwindow.UiCheckFloatPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.ralvevan.pandora.inspector.SimpleOperableView;

@RunWith(RobolectricTestRunner.class)
public class ViewInspectorTest {
    private Application app;
    private TextView picked;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(com.youku.ykwoodpecker.TransActivity.class).setup(); // installs DoKit and Pandora
        DoraemonKit.h = true;
        // The page under inspection.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The TextView is the only child of a FrameLayout so the data-check test can tag that
        // parent and expect the inspector to find the tags by walking up from the picked view.
        FrameLayout root = new FrameLayout(page);
        picked = new TextView(page);
        picked.setText("hello inspector");
        root.addView(picked);
        page.setContentView(root);
    }

    @After
    public void tearDown() {
        // Every page that getPages returns is finished, so a page from this test cannot be the one
        // found by tag in the next test.
        for (BaseFloatPage page : FloatPageManager.c().getPages()) {
            page.finish();
        }
    }

    /**
     * Runs ten rounds of a 30 ms sleep followed by a drain of the main looper, about 300 ms in
     * all. This gives work posted from other threads time to arrive, and each drain then runs it.
     * A single drain could miss a message posted after it returns.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The float page's switch starts the overlay with param1; the overlay is built from that intent. */
    private TransActivity openOverlay(BaseFloatPage page, int toggleId, int param1) {
        // Under Robolectric the click does not launch anything; the started Intent is only
        // recorded on the application shadow, so it is fetched and launched here by hand.
        page.getRootView().findViewById(toggleId).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TransActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check. The UI-check test expects 16 and
        // the data-check test expects 17.
        assertEquals(param1, intent.getIntExtra("param1", 0));
        return Robolectric.buildActivity(TransActivity.class, intent).setup().get();
    }

    @Test
    public void uiCheckShowsThePickedViewsAttributes() throws Exception {
        new UiCheckInfoKit().onClick(app); // DoKit panel entry "UI check"
        idle();
        UiCheckFloatPage page = (UiCheckFloatPage) FloatPageManager.c().b("page_intent_ui_check_tag");
        TransActivity overlay = openOverlay(page, R.id.pd_ui_check_toggle, 16);

        // The overlay is expected to hold one fragment whose root view is the layer; get(0) relies
        // on it being the first fragment added.
        SimpleOperableView layer = (SimpleOperableView) overlay.getSupportFragmentManager().getFragments().get(0).getView();
        // The view is handed over directly instead of by a simulated touch, and the call must
        // report it as taken.
        assertTrue(layer.handleClick(picked));
        idle();
        String info = page.infoText.getText().toString();
        assertTrue(info, info.contains("text: hello inspector"));
        // The value field is expected to show this fixed label, not the view's text.
        assertEquals("复制文本", page.valueText.getText().toString());

        // The float page's switch closes the overlay again.
        page.toggleButton.performClick();
        idle();
        // isFinishing is what Robolectric exposes once finish() has been called; the activity is
        // not destroyed by it.
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void dataCheckShowsTheJsonTaggedOnTheViewOrItsParents() throws Exception {
        // Two JSON objects go on the parent under separate tag ids. The test expects the item
        // object in the top text and the component object in the bottom content.
        JSONObject item = new JSONObject();
        item.put("title", "episode");
        JSONObject component = new JSONObject();
        component.put("type", 1);
        ((FrameLayout) picked.getParent()).setTag(R.id.id_item_data, item);
        ((FrameLayout) picked.getParent()).setTag(R.id.id_compontent_data, component);

        new DataCheckInfo().onClick(app);
        idle();
        DataInfoFloatPage page = (DataInfoFloatPage) FloatPageManager.c().b("page_intent_data_info_tag");
        page.getRootView().findViewById(R.id.isoViewer).performClick(); // starts selected: the first click closes
        TransActivity overlay = openOverlay(page, R.id.isoViewer, 17);

        SimpleOperableView layer = (SimpleOperableView) overlay.getSupportFragmentManager().getFragments().get(0).getView();
        layer.handleClick(picked);
        idle();
        // fastjson's pretty format puts each key on its own line with a tab indent, so a one-key
        // object gives exactly this three-line string.
        assertEquals("{\n\t\"title\": \"episode\"\n}", page.topTextView.getText().toString());
        assertEquals("{\n\t\"type\": 1\n}", page.bottomContent);

        // Besides the toggle, a local broadcast of ACTION_CLOSE also ends the overlay.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(TransActivity.ACTION_CLOSE));
        idle();
        assertTrue(overlay.isFinishing());
    }
}
