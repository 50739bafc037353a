/*
 * Topic strings for fragment lifecycle events. Each one joins SCHEME, "://", the fragment subject
 * and SEPARATOR (all inherited from IEvent), then NOTIFICATION, SEPARATOR and an event name.
 * FragmentEventPoster posts these topics and subscribers match on them.
 */
package com.eldedex.tcbasecommon.event;

/**
 * Fragment lifecycle topics, posted by FragmentEventPoster on the fragment's bus;
 * BaseFragmentDelegate subscribes to them.
 */
public interface FragmentEvent extends IEvent {
    /**
     * Common prefix for every topic below; a change here changes every topic string that
     * subscribers must match.
     */
    String PRE_FRAGMENT = SCHEME + "://" + Subject.FRAGMENT + SEPARATOR;

    String ON_FRAGMENT_ATTACH = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_attach";
    String ON_FRAGMENT_CREATE = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_create";
    String ON_FRAGMENT_VIEW_CREATED = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_view_created";
    String ON_FRAGMENT_START = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_start";
    String ON_FRAGMENT_RESUME = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_resume";
    String ON_FRAGMENT_PAUSE = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_pause";
    String ON_FRAGMENT_STOP = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_stop";
    String ON_FRAGMENT_DESTROY_VIEW = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_destroy_view";
    String ON_FRAGMENT_DESTROY = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_destroy";
    String ON_FRAGMENT_DETACH = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_detach";
    /**
     * Posted with event.data holding the boolean under "isVisibleToUser"; the page-selected topic
     * below carries its boolean under "selected".
     */
    String ON_FRAGMENT_USER_VISIBLE_HINT = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_user_visible_hint";
    String ON_FRAGMENT_PAGE_SELECTED = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_page_selected";
    String ON_FRAGMENT_HIDDEN_CHANGED = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_hidden_changed";
    String ON_FRAGMENT_ACTIVITY_RESULT = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_activity_result";
    String ON_FRAGMENT_REQUEST_PERMISSION_RESULT = PRE_FRAGMENT + NOTIFICATION + SEPARATOR + "on_fragment_request_permission_result";
}
