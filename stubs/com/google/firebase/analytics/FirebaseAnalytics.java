/*
 * Stand-in for Firebase Analytics (not served here). Nothing is sent anywhere: each event is
 * handed on to the measurement wrapper com.google.android.gms.measurement.a.a_2, which keeps it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.a.a_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final a_2 measurement;

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private FirebaseAnalytics(a_2 measurement) {
        this.measurement = measurement;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(a_2.a(context, null, null, null, null));
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        measurement.a(name, "app", params);
    }
}
