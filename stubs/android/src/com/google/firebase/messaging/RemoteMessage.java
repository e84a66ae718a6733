// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (not on Maven Central):
// a data map plus an optional notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    /**
     * Firebase gives an empty map when no data was sent; this stub returns the given map, even
     * null.
     */
    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;

        public Notification(String title, String body, String channelId) {
            this.title = title;
            this.body = body;
            this.channelId = channelId;
        }

        public String getTitle() { return title; }

        public String getBody() { return body; }

        public String getChannelId() { return channelId; }
    }
}
