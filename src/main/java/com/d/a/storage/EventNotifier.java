/*
 * Process-wide Observable that sends debug events to registered observers. notifyEvent wraps the
 * type and payload in EventData and notifies only while the DEBUG config value is true; otherwise
 * the call does nothing. The single instance is created on the first getInstance call.
 */
package com.d.a.storage;

import java.util.Observable;

public class EventNotifier extends Observable {
    public static EventNotifier getInstance() {
        return EventNotifier.NotifierHolder.instance;
    }

    public void notifyEvent(EventNotifier.EventType eventType, Object data) {
        if (((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            // Observable.notifyObservers delivers nothing unless the changed flag is set, so
            // setChanged must come first.
            setChanged();
            notifyObservers(new EventData(eventType, data));
            clearChanged();
        }
    }

    public enum EventType {
        APPEND_SESSION_INFO,
        INITIALIZE,
        INITIATE_EVENT_SEND,
        LOAD_CONFIG,
        PROCESS_EVENT,
        REFERRER_CHECK,
        SET_CONFIG_SETTING,
        SET_RCS_METADATA,
        SET_SESSION_INFO,
        GET_CONFIG_VALUE,
        HTTP_POST,
        TOGGLE_EVENT_SEND
    }

    public static class EventData {
        private final EventNotifier.EventType eventType;
        private final Object data;

        public EventData(EventNotifier.EventType eventType, Object data) {
            this.eventType = eventType;
            this.data = data;
        }
    }

    /**
     * The holder class idiom creates the instance lazily, and JVM class initialisation makes that
     * creation thread-safe.
     */
    private static class NotifierHolder {
        private static final EventNotifier instance = new EventNotifier();
    }
}
