// Stand-in for Yandex Mobile Ads' AdTheme (com.yandex.android:mobileads, not served here).
package com.yandex.mobile.ads.common;

public enum AdTheme {
    LIGHT,
    DARK
}
