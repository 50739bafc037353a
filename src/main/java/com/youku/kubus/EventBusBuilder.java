package com.youku.kubus;

/**
 * Options for a new EventBus.
 */
public class EventBusBuilder {

    boolean logNoSubscriberMessages = true;
    boolean sendNoSubscriberEvent = true;
    boolean loggable = true;
    String name = "default";

    /** Log when an event finds no subscriber. */
    public EventBusBuilder logNoSubscriberMessages(boolean enabled) {
        logNoSubscriberMessages = enabled;
        return this;
    }

    /** Post a NO_SUBSCRIBER_EVENT (with the lost event as data) when an event finds no subscriber. */
    public EventBusBuilder sendNoSubscriberEvent(boolean enabled) {
        sendNoSubscriberEvent = enabled;
        return this;
    }

    /** Log every post. */
    public EventBusBuilder loggable(boolean enabled) {
        loggable = enabled;
        return this;
    }

    /** Prefix of the bus's channel id. */
    public EventBusBuilder name(String name) {
        this.name = name;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }
}
