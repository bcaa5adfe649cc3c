// Stand-in for Yandex Mobile Ads' BannerAdView (com.yandex.android:mobileads, not served here).
// No ad network is available, so nothing is ever loaded into it.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;

    public BannerAdView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public BannerAdSize getAdSize() { return adSize; }

    public void setAdSize(BannerAdSize adSize) { this.adSize = adSize; }

    public void destroy() {}
}
