// Stand-in for TemplateView of Google's native ad templates (com.google.android.ads.nativetemplates,
// not on Maven Central). A plain container: the layouts and view bindings that name it inflate, and
// no ad is shown.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {
  public TemplateView(Context context) {
    super(context);
  }

  public TemplateView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
