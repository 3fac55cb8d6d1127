/*
 * Stand-in for the Firebase Cloud Messaging SDK (not served by any registry): a push message
 * reduced to what the app reads, its data map. Tests build one with the public constructor.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<>(data));
    }

    /** The message's data payload; never null. */
    public Map<String, String> getData() {
        return data;
    }
}
