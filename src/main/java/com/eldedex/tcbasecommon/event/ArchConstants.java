package com.eldedex.tcbasecommon.event;

/**
 * Gathers all five event interfaces' constants under ArchConstants.EventType; duplicate names
 * among them would make references ambiguous.
 */
public class ArchConstants {
    public class EventType implements FragmentEvent, ViewHolderEvent, RefreshEvent, ActivityEvent, ViewPagerEvent {
    }
}
