// Stand-in for Yandex Mobile Ads' ImpressionData (com.yandex.android:mobileads, not served here).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
