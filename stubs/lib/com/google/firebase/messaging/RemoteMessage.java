// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry here): a data
// map and an optional notification (title, body), made with the public constructors.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        /**
         * Firebase's Notification has no public constructor; the SDK builds it from a received
         * message.
         */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    /** data may be null (an empty map then); notification may be null (a data-only message). */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
