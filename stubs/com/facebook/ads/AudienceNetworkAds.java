// Stand-in for Facebook Audience Network's initialiser (ad service): there is no ad server here.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
