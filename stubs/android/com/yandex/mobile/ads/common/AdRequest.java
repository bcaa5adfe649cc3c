// Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.android:mobileads, not served here).
package com.yandex.mobile.ads.common;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public Builder setPreferredTheme(AdTheme theme) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
