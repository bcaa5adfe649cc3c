// Stand-in for the Yandex Mobile Ads SDK's MobileAds (com.yandex.android:mobileads, not served here).
// No ads are available: initialize finishes at once.
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        if (listener != null) listener.onInitializationCompleted();
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
    }
}
