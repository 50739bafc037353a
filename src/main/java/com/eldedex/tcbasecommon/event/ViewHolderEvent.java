/*
 * Declares no topics of its own; it only inherits the IEvent segments.
 */
package com.eldedex.tcbasecommon.event;

public interface ViewHolderEvent extends IEvent {
}
