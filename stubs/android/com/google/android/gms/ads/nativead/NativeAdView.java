// Stand-in for Google AdMob's NativeAdView (com.google.android.gms:play-services-ads, not served here).
// A plain container: the layouts and view bindings that name it inflate, and no ad is shown.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  public NativeAdView(Context context) {
    super(context);
  }

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
