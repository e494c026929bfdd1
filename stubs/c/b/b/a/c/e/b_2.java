/*
 * Stand-in for the measurement delegate that com.google.android.gms.measurement.a.a_2 wraps
 * (Google's measurement code is not served here). Nothing is sent anywhere: it keeps in memory
 * what it is given (events, user properties and user id, conditional properties, the current
 * screen) and answers from that.
 */
package c.b.b.a.c.e;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class b_2 {
    private static b_2 instance;

    private final String appId;
    private final List<Bundle> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private final Bundle defaultParameters = new Bundle();
    private String userId;
    private String screenName;
    private String screenClass;
    private String lastValue;

    private b_2(String appId) {
        this.appId = appId;
    }

    /** The one delegate of the process, made on the first call; appId is the first argument. */
    public static synchronized b_2 a(Context context, String appId, String second, String third, Bundle extras) {
        if (instance == null) {
            instance = new b_2(appId);
        }
        return instance;
    }

    public a_2 f() {
        return new a_2(this);
    }

    /** The number of events kept so far. */
    public synchronized long a() {
        return events.size();
    }

    /** The conditional properties kept under this name (and origin, when one is given). */
    public synchronized List<Bundle> a(String name, String origin) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if (matches(property, name, origin)) {
                found.add(property);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> a(String name, String origin, boolean flag) {
        return new HashMap<>(userProperties);
    }

    public synchronized void a(Activity activity, String name, String className) {
        screenName = name;
        screenClass = className;
    }

    /** Adds the bundle to the default event parameters; with returnResult, returns them all. */
    public synchronized Bundle a(Bundle bundle, boolean returnResult) {
        defaultParameters.putAll(bundle);
        return returnResult ? new Bundle(defaultParameters) : null;
    }

    public synchronized void a(String userId) {
        this.userId = userId;
    }

    /** Keeps an event: its parameters with its name and origin. */
    public synchronized void a(String name, String origin, Bundle bundle) {
        Bundle event = bundle == null ? new Bundle() : new Bundle(bundle);
        event.putString("name", name);
        event.putString("origin", origin);
        events.add(event);
    }

    public synchronized void a(String name, String origin, Object value) {
        userProperties.put(name, value);
    }

    /** Keeps a conditional property, a bundle with its "name" and "origin". */
    public synchronized void a(Bundle property) {
        conditionalProperties.add(new Bundle(property));
    }

    public synchronized String b() {
        return lastValue;
    }

    public synchronized void b(String value) {
        lastValue = value;
    }

    /** Drops the conditional properties kept under this name (and origin, when one is given). */
    public synchronized void b(String name, String origin, Bundle parameters) {
        Iterator<Bundle> properties = conditionalProperties.iterator();
        while (properties.hasNext()) {
            if (matches(properties.next(), name, origin)) {
                properties.remove();
            }
        }
    }

    /** The number of events kept under this name. */
    public synchronized int c(String name) {
        int count = 0;
        for (Bundle event : events) {
            if (name.equals(event.getString("name"))) {
                count++;
            }
        }
        return count;
    }

    public synchronized String c() {
        return screenClass;
    }

    public synchronized String d() {
        return userId;
    }

    public synchronized String e() {
        return appId;
    }

    public synchronized String g() {
        return screenName;
    }

    private static boolean matches(Bundle property, String name, String origin) {
        return name.equals(property.getString("name"))
                && (origin == null || origin.equals(property.getString("origin")));
    }
}
