/*
 * Implements every FragmentInterceptor hook, posts lifecycle callbacks to one EventBus as
 * FragmentEvent topics, and leaves the rest as no-ops. A callback without arguments posts a null
 * event.data. One that carries values posts a fresh map keyed by argument name. Methods that must
 * return something return null or false.
 */
package com.eldedex.tcbasecommon.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the fragment's lifecycle callbacks into FragmentEvent topics on the fragment's bus, with
 * the arguments in event.data; the fragment counterpart of ActivityEventPoster. Menu, inflate and
 * style callbacks post nothing.
 */
public class FragmentEventPoster implements FragmentInterceptor {
    /**
     * The bus every event is posted on; set in the constructor and never replaced.
     */
    public final EventBus eventBus;

    public FragmentEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * data may be null, so subscribers must check event.data before reading keys.
     */
    private void post(String type, Map<String, Object> data) {
        Event event = new Event(type);
        event.data = data;
        eventBus.post(event);
    }

    /**
     * Builds a map holding a single entry; the initial capacity of 2 only sizes the table for it.
     */
    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new HashMap<>(2);
        data.put(key, value);
        return data;
    }

    @Override
    public void onPageSelected(boolean selected) {
        // The boolean is boxed into the map under "selected".
        post(FragmentEvent.ON_FRAGMENT_PAGE_SELECTED, data("selected", selected));
    }

    @Override
    public void onFragmentAttach(Context context) {
        post(FragmentEvent.ON_FRAGMENT_ATTACH, null);
    }

    @Override
    public void onFragmentDetach() {
        post(FragmentEvent.ON_FRAGMENT_DETACH, null);
    }

    @Override
    public void onFragmentCreate(@Nullable Bundle savedInstanceState) {
        // Uses the activity's key constant, so fragment and activity create events store the
        // bundle under the same key; the value may be null.
        post(FragmentEvent.ON_FRAGMENT_CREATE, data(ActivityEvent.KEY_SAVED_INSTANCE_STATE, savedInstanceState));
    }

    @Override
    public void onFragmentStart() {
        post(FragmentEvent.ON_FRAGMENT_START, null);
    }

    @Override
    public void onFragmentResume() {
        post(FragmentEvent.ON_FRAGMENT_RESUME, null);
    }

    @Override
    public void onFragmentStop() {
        post(FragmentEvent.ON_FRAGMENT_STOP, null);
    }

    @Override
    public void onFragmentPause() {
        post(FragmentEvent.ON_FRAGMENT_PAUSE, null);
    }

    @Override
    public void onFragmentDestroy() {
        post(FragmentEvent.ON_FRAGMENT_DESTROY, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The arrays go into the map as they are, so subscribers read the same arrays the fragment
        // received.
        Map<String, Object> data = new HashMap<>();
        data.put("requestCode", requestCode);
        data.put("permissions", permissions);
        data.put("grantResults", grantResults);
        post(FragmentEvent.ON_FRAGMENT_REQUEST_PERMISSION_RESULT, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Intent is stored under "data" and may be null when the result carries no
        // Intent.
        Map<String, Object> map = new HashMap<>();
        map.put("requestCode", requestCode);
        map.put("resultCode", resultCode);
        map.put("data", data);
        post(FragmentEvent.ON_FRAGMENT_ACTIVITY_RESULT, map);
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Returns no inflater of its own.
        return null;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag is boxed under "isVisibleToUser".
        post(FragmentEvent.ON_FRAGMENT_USER_VISIBLE_HINT, data("isVisibleToUser", isVisibleToUser));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyOptionsMenu() {
    }

    @Override
    public void onDestroyView() {
        // Posts with no data, before ON_FRAGMENT_DESTROY in the usual fragment order.
        post(FragmentEvent.ON_FRAGMENT_DESTROY_VIEW, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The new hidden state is stored under "hidden".
        post(FragmentEvent.ON_FRAGMENT_HIDDEN_CHANGED, data("hidden", hidden));
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so the menu item is reported as not handled here.
        return false;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The map holds the fragment's view itself under "view", so any subscriber that keeps the
        // event also keeps the view.
        post(FragmentEvent.ON_FRAGMENT_VIEW_CREATED, data("view", view));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns no animation.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onStyleChanged(Map stylesMap) {
    }
}
