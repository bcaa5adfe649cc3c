/*
 * Gives typed access to the single TemplateView in the native ad item layout, whose root is a
 * FrameLayout. inflate builds R.layout.item_native_ad and passes its root to bind. bind returns a
 * binding only if a child with id adMob is found and the root is a FrameLayout.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.ads.nativetemplates.TemplateView;

import ru.drarerio.app.R;

public final class ItemNativeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TemplateView adMob;

  private ItemNativeAdBinding(@NonNull FrameLayout rootView, @NonNull TemplateView adMob) {
    this.rootView = rootView;
    this.adMob = adMob;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView is called after inflating
   * unattached.
   */
  @NonNull
  public static ItemNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNativeAdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With one lookup, adMob is the only id the error can name, reported as
    // ru.drarerio.app:id/adMob.
    missingId: {
      id = R.id.adMob;
      TemplateView adMob = ViewBindings.findChildViewById(rootView, id);
      if (adMob == null) {
        break missingId;
      }

      return new ItemNativeAdBinding((FrameLayout) rootView, adMob);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
