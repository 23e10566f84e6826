// Stand-in for the Facebook SDK's entry point (ad and analytics service, not served by any registry
// reachable here). It only remembers that it was initialised; nothing is sent anywhere.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean sInitialized;
    private static boolean sDebugEnabled;

    public static void sdkInitialize(Context context) {
        sInitialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }
}
