// Stand-in for AdMob's InitializationStatus (play-services-ads, not served here); the code reads none of it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
