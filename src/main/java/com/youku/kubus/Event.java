package com.youku.kubus;

/**
 * One message on an EventBus: a topic string such as "kubus://app/status/foreground" and an
 * optional payload (callers put a Map there).
 */
public class Event {

    public String type;

    public Object data;

    public Event(String type) {
        this.type = type;
    }

    public Event(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", data=" + data + "}";
    }
}
