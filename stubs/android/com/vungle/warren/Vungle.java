// Stand-in for the Vungle SDK's Vungle entry point (com.vungle:publisher-sdk-android, not served here).
// Only the members the app calls. No ad network is available: nothing is ever playable, a load ends in
// LoadAdCallback.onError, and initialization fails.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

public final class Vungle {
    private Vungle() {}

    public static void init(String appId, Context context, InitCallback callback) {
        if (callback != null) callback.onError(new VungleException("No ad network available"));
    }

    public static boolean isInitialized() { return false; }

    public static boolean canPlayAd(String placementId) { return false; }

    public static void loadAd(String placementId, AdConfig settings, LoadAdCallback callback) {
        if (callback != null) callback.onError(placementId, new VungleException("No ad network available"));
    }

    public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
        if (callback != null) callback.onError(placementId, new VungleException("No ad network available"));
    }
}
