package com.eldedex.tcbasecommon.event;

public interface RefreshEvent extends IEvent {
    //refresh层，所有层，
    String ON_REFRESH = SCHEME + "://" + Subject.REFRESH + SEPARATOR + NOTIFICATION + SEPARATOR + "on_refresh";
    String ON_LOAD_MORE = SCHEME + "://" + Subject.REFRESH + SEPARATOR + NOTIFICATION + SEPARATOR + "on_load_more";
    String ON_REFRESH_STATE_CHANGED = SCHEME + "://" + Subject.REFRESH + SEPARATOR + NOTIFICATION + SEPARATOR + "on_refresh_state_changed";

    String PRE_REFRESH = SCHEME + "://" + Subject.REFRESH + SEPARATOR;

    String ON_API_RESPONSE = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_api_response";

    //刷新头，footer相关
    String ON_HEADER_RELEASED = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_header_released";
    String ON_HEADER_START_ANIMATOR = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_header_start_animator";
    String ON_HEADER_FINISH = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_header_finish";
    String ON_HEADER_MOVING = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_header_moving";

    /**
     * Footer topics pair one-to-one with the header topics above, differing only in the name
     * segment.
     */
    String ON_FOOTER_RELEASED = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_footer_released";
    String ON_FOOTER_START_ANIMATOR = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_footer_start_animator";
    String ON_FOOTER_FINISH = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_footer_finish";
    String ON_FOOTER_MOVING = PRE_REFRESH + NOTIFICATION + SEPARATOR + "on_footer_moving";

    /**
     * These three are bare names without the scheme prefix, so they never equal any prefixed topic
     * above; listeners must use these exact strings.
     */
    String PULL_DOWN_REFRESH_FINISH = "pull_down_refresh_finish";
    String PULL_DOWN_REFRESH = "pull_down_refresh";
    String START_REFRESH_LOAD = "start_refresh_load";

}
