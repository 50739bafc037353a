/*
 * Tests the page framework on H5PayActivity, built by payPage with an optional data URI. Delegates
 * join a page through setDelegatedContainer and receive kubus events in their @Subscribe methods,
 * which are matched by event type string; Recorder and Recorder2 keep the last path segment of
 * each type they see. Router, a BaseRoutedDelegate, collects only the intents whose URI starts
 * with its prefix. idle advances the main looper clock so delayed UI work runs, such as attaching
 * buglets or showing and dismissing half-screen sheets, whose dismissal rules are set by two
 * builder flags.
 */
package com.eldedex.tcbasecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldedex.tcbasecommon.general.BaseActivity;
import com.eldedex.tcbasecommon.general.BaseDelegate;
import com.eldedex.tcbasecommon.general.BaseFragment;
import com.eldedex.tcbasecommon.general.BaseFragmentDelegate;
import com.eldedex.tcbasecommon.general.BaseRoutedDelegate;
import com.eldedex.tcbasecommon.halfscreen.HalfScreenAlertBuilder;
import com.eldedex.tcbasecommon.halfscreen.HalfScreenAlertProvider;
import com.eldedex.tcbasecommon.pagearch.delegate.IDelegate;
import com.eldedex.tcbasecommon.pay.H5PayActivity;
import com.eldedex.tcbasecommon.views.BugletView;
import com.ut.mini.UTAnalytics;
import com.youku.eldedex.LaterStartTest;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page framework (BaseActivity, its delegates and kubus lifecycle events, buglets, PV tracking,
 * BaseFragment) and the half-screen sheets, on the H5 pay page, a BaseActivity the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class BaseFrameworkTest {

    /**
     * Activity-level delegate that records resume, pause and new-intent events.
     */
    public static class Recorder extends BaseDelegate {
        final List<String> seen = new ArrayList<>();

        @Subscribe(eventType = {"kubus://activity/notification/on_activity_resume",
                "kubus://activity/notification/on_activity_pause",
                "kubus://activity/notification/on_activity_new_intent"})
        public void record(Event event) {
            seen.add(event.type.substring(event.type.lastIndexOf('/') + 1));
        }
    }

    public static class Router extends BaseRoutedDelegate {
        final List<Uri> routed = new ArrayList<>();

        @Override
        public String getUriPrefix() {
            // Only URIs beginning with this string reach onRoutedIntent.
            return "eldedex://pay/";
        }

        @Override
        public void onRoutedIntent(@NonNull Intent intent, @NonNull Uri uri) {
            routed.add(uri);
        }
    }

    public static class Page extends BaseFragment {
        /**
         * The delegate is created with the fragment, so its recorded events can be read from
         * page.delegate.
         */
        final Recorder2 delegate = new Recorder2();

        @Override
        public int getLayoutResId() {
            return R.layout.activity_half_pay;
        }

        @Override
        public List<IDelegate<BaseFragment>> getDelegates() {
            // The raw IDelegate cast lets a list holding a Recorder2 pass as
            // List<IDelegate<BaseFragment>>.
            return Collections.singletonList((IDelegate) delegate);
        }
    }

    public static class Recorder2 extends BaseFragmentDelegate {
        final List<String> seen = new ArrayList<>();

        @Subscribe(eventType = {"kubus://fragment/notification/on_fragment_create",
                "kubus://fragment/notification/on_fragment_view_created",
                "kubus://fragment/notification/on_fragment_resume"})
        public void record(Event event) {
            seen.add(event.type.substring(event.type.lastIndexOf('/') + 1));
        }
    }

    private static ActivityController<H5PayActivity> payPage(String data) {
        // A null data leaves the intent without a URI; the payUrl extra gives the page HTML to
        // load.
        Intent intent = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data))
                .putExtra("payUrl", "<html><body>pay</body></html>");
        return Robolectric.buildActivity(H5PayActivity.class, intent);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void lifecycleReachesDelegatesAndTheResumeTracksThePage() {
        ActivityController<H5PayActivity> controller = payPage(null).setup();
        BaseActivity activity = controller.get();
        // Resuming during setup tracks the page: it gets the page name "page_youtalkdefault" and
        // spm-cnt "youtalk.default".
        assertEquals("page_youtalkdefault", UTAnalytics.getInstance().getDefaultTracker().pageNames.get(activity));
        assertEquals("youtalk.default", UTAnalytics.getInstance().getDefaultTracker().getPageProperties(activity).get("spm-cnt"));

        Recorder delegate = new Recorder();
        // Attached only after setup, so the delegate sees just the events that follow.
        delegate.setDelegatedContainer(activity);
        // Pause, resume and new intent each deliver one event, in that order.
        controller.pause().resume().newIntent(new Intent("x"));
        assertEquals(List.of("on_activity_pause", "on_activity_resume", "on_activity_new_intent"), delegate.seen);
        controller.pause().stop().destroy();
        // Destroying the page unregisters the delegate from the page's event bus.
        assertFalse(activity.eventBus.isRegistered(delegate));
    }

    @Test
    public void routedDelegateGetsOnlyIntentsUnderItsPrefix() {
        ActivityController<H5PayActivity> controller = payPage("eldedex://pay/h5?o=1");
        Router router = new Router();
        // Attached before setup, so the launch intent's URI is routed as well.
        router.setDelegatedContainer(controller.get());
        controller.setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eldedex://loginpage")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eldedex://pay/h5?o=2")));
        assertEquals(List.of(Uri.parse("eldedex://pay/h5?o=1"), Uri.parse("eldedex://pay/h5?o=2")), router.routed);
    }

    @Test
    public void bugletShowsOnTopOfThePageAndANewOneReplacesIt() {
        BaseActivity activity = payPage(null).setup().get();
        // The buglet is shown for 2000 ms; idling 50 ms lets it attach to the root view.
        activity.showBuglet("Saved", 2000);
        idle(50);
        BugletView first = (BugletView) activity.bugletView;
        assertSame(activity.rootView, first.getParent());
        assertEquals("Saved", first.textView.getText().toString());
        activity.showBuglet("Saved again", 2000);
        idle(50);
        // Showing a second buglet removes the first from the view tree and puts a new one in its
        // place.
        assertNull(first.getParent());
        assertEquals("Saved again", activity.bugletView.textView.getText().toString());
    }

    @Test
    public void fragmentLifecycleReachesItsDelegates() {
        H5PayActivity activity = payPage(null).setup().get();
        Page page = new Page();
        // commitNow runs the transaction synchronously; the short idle lets the resume event
        // arrive.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle(10);
        assertEquals(List.of("on_fragment_create", "on_fragment_view_created", "on_fragment_resume"), page.delegate.seen);
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Removing the fragment unregisters its delegate from the fragment's event bus.
        assertFalse(page.eventBus.isRegistered(page.delegate));
    }

    private static HalfScreenAlertProvider sheet(BaseActivity activity, boolean cancelable, boolean cancelOnOutside) {
        // With only title, message and cancel texts set, the sheet shows no confirm button.
        HalfScreenAlertBuilder builder = new HalfScreenAlertBuilder().setTitleText("Notice").setMessageText("Body")
                .setCancelText("Got it");
        builder.isCancelable = cancelable;
        builder.isCancelOnOutside = cancelOnOutside;
        // Returns the provider for the shown sheet; idling 10 ms lets it attach to the page's root
        // view.
        HalfScreenAlertProvider provider = builder.showHalfScreen(activity);
        idle(10);
        return provider;
    }

    @Test
    public void halfScreenSheetShowsAndItsCancelButtonDismissesIt() {
        BaseActivity activity = payPage(null).setup().get();
        HalfScreenAlertProvider provider = sheet(activity, true, true);
        assertSame(activity.rootView, provider.rootView.getParent());
        assertEquals("Notice", ((TextView) provider.rootView.findViewById(R.id.title)).getText().toString());
        assertEquals("Body", ((TextView) provider.rootView.findViewById(R.id.half_alert_message)).getText().toString());
        View confirm = provider.rootView.findViewById(R.id.half_alert_confirm);
        assertEquals(View.GONE, confirm.getVisibility());

        provider.rootView.findViewById(R.id.half_alert_cancel).performClick();
        // One second covers the dismissal, after which the sheet has left the tree and isShown is
        // false.
        idle(1000);
        assertNull(provider.rootView.getParent());
        assertFalse(provider.isShown.get());
    }

    @Test
    public void outsideTapAndBackFollowTheBuilderAndPullDownAlwaysDismisses() {
        BaseActivity activity = payPage(null).setup().get();
        HalfScreenAlertProvider kept = sheet(activity, true, false);
        // A click on the container counts as a tap outside the sheet.
        kept.rootView.findViewById(R.id.container).performClick();
        idle(1000);
        // With isCancelable true and isCancelOnOutside false, an outside tap only shows a toast
        // and leaves the sheet open.
        assertEquals("outside 点击退出已禁用", ShadowToast.getTextOfLatestToast());
        kept.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        // Back in this setup also shows a toast instead of dismissing the sheet, so it stays
        // shown.
        assertEquals("返回退出已禁用", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.isShown.get());
        // Pulling the sheet down dismisses it even when both outside tap and back are blocked.
        kept.onPullDown();
        idle(1000);
        assertFalse(kept.isShown.get());
        assertNull(kept.rootView.getParent());

        HalfScreenAlertProvider open = sheet(activity, false, false);
        // With both flags false, an outside tap dismisses the sheet.
        open.rootView.findViewById(R.id.container).performClick();
        idle(1000);
        assertFalse(open.isShown.get());
        assertNull(open.rootView.getParent());

        HalfScreenAlertProvider backable = sheet(activity, true, true);
        // With both flags true, back dismisses the sheet.
        backable.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertFalse(backable.isShown.get());
        assertNull(backable.rootView.getParent());
    }
}
