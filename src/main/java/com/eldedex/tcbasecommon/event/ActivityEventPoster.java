/*
 * Turns activity and view pager callbacks into kubus events. Each callback builds an Event named
 * by a topic constant from ActivityEvent or ViewPagerEvent, may attach a map of its arguments, and
 * posts it on the one EventBus given at construction. Listeners subscribe to those topic strings
 * and read arguments back by the literal map keys used here, so renaming a key breaks them without
 * a compile error. Callbacks that take no arguments post an event with no data map.
 */
package com.eldedex.tcbasecommon.event;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ActivityEventPoster implements ActivityInterceptor {
    /**
     * Set once in the constructor and used by every posting callback; nothing here checks it, so a
     * null bus throws NullPointerException on the first post.
     */
    public final EventBus eventBus;

    public ActivityEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_CREATE);
        Map<String, Object> data = new HashMap<>(2);
        // The Bundle is stored even when null, as on a first launch, so listeners must handle a
        // present key with a null value as a fresh start.
        data.put(ActivityEvent.KEY_SAVED_INSTANCE_STATE, savedInstanceState);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onStart() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_START);
        eventBus.post(event);
    }

    @Override
    public void onResume() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_RESUME);
        eventBus.post(event);
    }

    @Override
    public void onPause() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_PAUSE);
        eventBus.post(event);
    }

    @Override
    public void onStop() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_STOP);
        eventBus.post(event);
    }

    @Override
    public void onRestart() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_RESTART);
        eventBus.post(event);
    }

    @Override
    public void onDestroy() {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_DESTROY);
        eventBus.post(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_REQUEST_PERMISSION_RESULT);
        Map<String, Object> data = new HashMap<>();
        // Arguments go in under their parameter names; the two arrays are put in as the caller's
        // own references, so listeners see the same array objects.
        data.put("requestCode", requestCode);
        data.put("permissions", permissions);
        data.put("grantResults", grantResults);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_NEWINTENT);
        Map<String, Object> data = new HashMap<>(2);
        data.put("intent", intent);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Event event = new Event(ViewPagerEvent.ON_PAGER_SCROLL_STATE_CHANGED);
        Map<String, Object> data = new HashMap<>(2);
        // state is autoboxed to Integer, so listeners must cast the map value to Integer before
        // unboxing.
        data.put("state", state);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Event event = new Event(ViewPagerEvent.ON_PAGER_SCROLLED);
        Map<String, Object> data = new HashMap<>(4);
        data.put("position", position);
        // positionOffset is boxed as Float while the other two are Integer; a listener casting all
        // three to Integer gets a ClassCastException here.
        data.put("positionOffset", positionOffset);
        data.put("positionOffsetPixels", positionOffsetPixels);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onPageSelected(int position) {
        Event event = new Event(ViewPagerEvent.ON_PAGER_SELECTED);
        Map<String, Object> data = new HashMap<>(2);
        data.put("position", position);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_CONFIGURATION);
        Map<String, Object> data = new HashMap<>(2);
        data.put("newConfig", newConfig);
        event.data = data;
        eventBus.post(event);
    }

    @Override
    public void onBackPressed() {
        // Only notifies; this void callback gives listeners no way to report that they consumed
        // the back press.
        Event event = new Event(ActivityEvent.ON_ACTIVITY_BACK_PRESS);
        eventBus.post(event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Event event = new Event(ActivityEvent.ON_ACTIVITY_MULTI_WINDOW_MODE_CHANGED);
        Map<String, Object> data = new HashMap<>(1);
        data.put("isInMultiWindowMode", isInMultiWindowMode);
        event.data = data;
        eventBus.post(event);
    }
}
