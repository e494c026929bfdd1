/*
 * Stand-in for Google Mobile Ads' entry point (the SDK is not served here): it only keeps the
 * app id.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
