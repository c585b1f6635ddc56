// Stand-in for Firebase Cloud Messaging's topic API (not served by any registry here): topic
// subscriptions are kept in memory on the device; nothing is sent to a server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /** Topic names: 1 to 900 of letters, digits and - _ . ~ % */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9\\-_.~%]{1,900}");

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Records the subscription; a task that fails with IllegalArgumentException for a bad name. */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (topics) {
            topics.add(topic);
        }
        // Already complete here; the Firebase task completes only after the server call.
        return Tasks.forResult(null);
    }

    /** The topics subscribed to so far in this process, in order. */
    public Set<String> getSubscribedTopics() {
        // Firebase Cloud Messaging has no such method.
        synchronized (topics) {
            return new LinkedHashSet<>(topics);
        }
    }
}
