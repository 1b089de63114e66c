// Stand-in for Firebase Cloud Messaging: gives this install one generated token and records topic subscriptions.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * New random token each process start; real tokens come from Firebase and persist.
     */
    private final String token = UUID.randomUUID().toString();
    private final List<String> topics = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(token);
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        if (!topics.contains(topic))
            topics.add(topic);
        return new Task<>(null);
    }

    public synchronized List<String> getTopics() {
        return new ArrayList<>(topics);
    }
}
