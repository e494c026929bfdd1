/*
 * Wraps a b_2 instance and passes each instance call straight to it, adding no logic of its own.
 * The static factory a(...) builds a b_2 from a context, three strings and a Bundle, then returns
 * the a_2 that b_2's f() yields. Most methods pass their arguments through unchanged. The two
 * Bundle forwards differ only in the flag they send: a(Bundle) passes false and returns nothing,
 * while b(Bundle) passes true and returns the resulting Bundle.
 */
package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import c.b.b.a.c.e.b_2;

import java.util.List;
import java.util.Map;

public class a_2 {

    private final b_2 a;

    public a_2(b_2 delegate) {
        this.a = delegate;
    }

    public static a_2 a(Context context, String firstArg, String secondArg, String thirdArg, Bundle extras) {
        return b_2.a(context, firstArg, secondArg, thirdArg, extras).f();
    }

    public long a() {
        return a.a();
    }

    public List<Bundle> a(String name, String origin) {
        return a.a(name, origin);
    }

    public Map<String, Object> a(String name, String origin, boolean flag) {
        return a.a(name, origin, flag);
    }

    public void a(Activity activity, String first, String second) {
        a.a(activity, first, second);
    }

    public void a(Bundle bundle) {
        a.a(bundle, false);
    }

    public void a(String userId) {
        a.a(userId);
    }

    public void a(String name, String origin, Bundle bundle) {
        a.a(name, origin, bundle);
    }

    public void a(String name, String origin, Object value) {
        a.a(name, origin, value);
    }

    public Bundle b(Bundle bundle) {
        return a.a(bundle, true);
    }

    public String b() {
        return a.b();
    }

    public void b(String value) {
        a.b(value);
    }

    public void b(String pkg, String method, Bundle param) {
        a.b(pkg, method, param);
    }

    public int c(String name) {
        return a.c(name);
    }

    /**
     * The names do not line up here: c() forwards to g(), and d(), e() and f() forward to c(), d()
     * and e().
     */
    public String c() {
        return a.g();
    }

    public void c(Bundle bundle) {
        a.a(bundle);
    }

    public String d() {
        return a.c();
    }

    public String e() {
        return a.d();
    }

    public String f() {
        return a.e();
    }
}
