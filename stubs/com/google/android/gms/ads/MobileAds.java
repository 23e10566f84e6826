// Stand-in for Google Mobile Ads' initialiser (ad service): there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
