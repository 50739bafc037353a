package com.eldedex.tcbasecommon.event;

public interface ViewPagerEvent extends IEvent {
    String PRE_VIEWPAGER = SCHEME + "://" + Subject.VIEWPAGER + SEPARATOR;

    String ON_PAGER_SCROLL_STATE_CHANGED = PRE_VIEWPAGER + NOTIFICATION + SEPARATOR + "on_page_scroll_state_changed";
    String ON_PAGER_SCROLLED = PRE_VIEWPAGER + NOTIFICATION + SEPARATOR + "on_page_scrolled";
    String ON_PAGER_SELECTED = PRE_VIEWPAGER + NOTIFICATION + SEPARATOR + "on_page_selected";
}
