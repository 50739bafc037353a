/*
 * Supplies the scheme, separator and kind segments that every topic interface concatenates; all
 * are compile-time constants, so dependent strings are inlined.
 */
package com.eldedex.tcbasecommon.event;

public interface IEvent {
    String SCHEME = "kubus";
    String SEPARATOR = "/";

    String NOTIFICATION = "notification";
    String REQUEST = "request";
    String RESPONSE = "response";
    String ASYNC_REQUEST = "async_request";
}
