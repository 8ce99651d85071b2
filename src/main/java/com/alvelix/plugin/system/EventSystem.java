/*
 * Broadcast hub for the process. Code such as the photo and countdown helpers calls
 * onReceiveEvent, and each registered listener gets the same id and text, in the order it was
 * added.
 */
package com.alvelix.plugin.system;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every event, an id and a text, to each listener added.
 */
public class EventSystem {
    static private EventSystem instance;
    private final List<EventListener> listeners = new ArrayList<>();

    public interface EventListener {
        void onReceiveEvent(int eventId, String param);
    }

    public static EventSystem getInstance() {
        if (instance == null) {
            instance = new EventSystem();
        }
        return instance;
    }

    /**
     * Duplicates are kept: a listener added twice is called twice per event, and remove drops only
     * its first entry.
     */
    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void onReceiveEvent(int eventId, String param) {
        // Iterating a copy lets a listener add or remove listeners during delivery without a
        // ConcurrentModificationException; such changes apply from the next event.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveEvent(eventId, param);
        }
    }
}
