/*
 * Exposes the frame layout root of view_remove_ads1 and the btnRemoveAds button inside it. Both
 * inflate overloads end in bind, which finds the button under the root and throws a
 * NullPointerException naming its id when it is absent.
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
import com.google.android.material.button.MaterialButton;
import ru.drarerio.app.R;

public final class ViewRemoveAds1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnRemoveAds;

  private ViewRemoveAds1Binding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnRemoveAds) {
    this.rootView = rootView;
    this.btnRemoveAds = btnRemoveAds;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoveAds1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the XML's layout_ attributes on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoveAds1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_remove_ads1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoveAds1Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRemoveAds;
      MaterialButton btnRemoveAds = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAds == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout means bind accepts only a root of this layout's type, not
      // a child or another kind of container.
      return new ViewRemoveAds1Binding((FrameLayout) rootView, btnRemoveAds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
