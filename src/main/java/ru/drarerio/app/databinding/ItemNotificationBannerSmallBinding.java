/*
 * Gives typed access to the item_notification_banner_small layout: a frame root plus a card, a
 * linear layout, a text, two buttons and a circular progress indicator. inflate creates the tree
 * and hands it to bind, which also accepts a view inflated elsewhere. bind looks up the six
 * children in a fixed order and builds the object only once all are present, otherwise it throws.
 * Every field is final and set only through the private constructor.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class ItemNotificationBannerSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cvBanner;

  @NonNull
  public final LinearLayout bannerContent;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CircularProgressIndicator pb;

  @NonNull
  public final MaterialButton btnClose;

  private ItemNotificationBannerSmallBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cvBanner, @NonNull LinearLayout bannerContent, @NonNull MaterialTextView text, @NonNull MaterialButton button, @NonNull CircularProgressIndicator pb, @NonNull MaterialButton btnClose) {
    this.rootView = rootView;
    this.cvBanner = cvBanner;
    this.bannerContent = bannerContent;
    this.text = text;
    this.button = button;
    this.pb = pb;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBannerSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, so the returned root belongs to no container
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBannerSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification_banner_small, parent, false);
    // Attaching is done here by hand after inflating unattached, so bind receives the layout's own
    // root; parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBannerSmallBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the view just sought, and
    // only a full pass reaches the return.
    missingId: {
      id = R.id.cvBanner;
      MaterialCardView cvBanner = ViewBindings.findChildViewById(rootView, id);
      if (cvBanner == null) {
        break missingId;
      }

      id = R.id.bannerContent;
      LinearLayout bannerContent = ViewBindings.findChildViewById(rootView, id);
      if (bannerContent == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.pb;
      CircularProgressIndicator pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout fails with
      // ClassCastException only after all six children were found.
      return new ItemNotificationBannerSmallBinding((FrameLayout) rootView, cvBanner, bannerContent, text, button, pb, btnClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
