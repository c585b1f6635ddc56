// Stand-in for Firebase Analytics (not served by any registry here): keeps logged events in memory
// and writes each one to the log; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    /** Parameter names the app puts in an event's bundle. */
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
    }

    /** Event names the app logs. */
    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    /** One instance per process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // The context is ignored in this stub; Firebase needs it to bind to the app.
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is kept unchecked here, while Firebase Analytics drops events with invalid
        // names.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (events) {
            events.add(new LoggedEvent(name, copy));
        }
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + copy.keySet());
    }

    /** The events logged so far in this process, oldest first. */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
