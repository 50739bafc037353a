package com.eldedex.tcbasecommon.event;

public interface ActivityEvent extends IEvent {
    String PRE_ACTIVITY = SCHEME + "://" + Subject.ACTIVITY + SEPARATOR;

    /**
     * A data map key, not a topic: ActivityEventPoster stores the savedInstanceState Bundle under
     * it in the create event.
     */
    String KEY_SAVED_INSTANCE_STATE = "key_saved_instance_state";
    //键盘触摸事件
    String ON_ACTIVITY_KEY_DOWN = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_key_down";
    //生命周期分发
    String ON_ACTIVITY_CREATE = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_create";
    String ON_ACTIVITY_START = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_start";
    String ON_ACTIVITY_RESUME = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_resume";
    String ON_ACTIVITY_PAUSE = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_pause";
    String ON_ACTIVITY_STOP = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_stop";
    String ON_ACTIVITY_RESTART = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_restart";
    String ON_ACTIVITY_DESTROY = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_destroy";
    String ON_ACTIVITY_NEWINTENT = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_new_intent";

    String ON_ACTIVITY_REQUEST_PERMISSION_RESULT = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_request_permission_result";
    String ON_ACTIVITY_CONFIGURATION = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_configuration";
    String ON_ACTIVITY_BACK_PRESS = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_back_press";

    String ON_ACTIVITY_MULTI_WINDOW_MODE_CHANGED = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_activity_multi_window_mode_changed";

    /**
     * Uses the activity prefix too, so it shares one namespace with the lifecycle topics above.
     */
    String ON_AUDIO_PERMISSION_RESULT = PRE_ACTIVITY + NOTIFICATION + SEPARATOR + "on_audio_permission_result";
}
