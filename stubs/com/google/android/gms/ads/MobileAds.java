// Stand-in for AdMob: there is no ad server, so nothing is initialised.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
