/*
 * Binds a settings row with an avatar, a badge and a button under a LinearLayout root. Unlike the
 * rows whose container is the root, here container is a separate FrameLayout child found by ID.
 * bind checks four children in order and throws NullPointerException for the first missing. The
 * inflate overloads both end in bind.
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

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.ProBadgeView;
import ru.drarerio.app.ui.custom.views.avatar.AvatarView;

public final class ItemSettingsImageButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatar;

  /**
   * A distinct child looked up by the ID container, not the root.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProBadgeView badge;

  @NonNull
  public final MaterialButton button;

  private ItemSettingsImageButtonBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatar, @NonNull FrameLayout container, @NonNull ProBadgeView badge,
      @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.badge = badge;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the returned view is the row; addView then attaches
    // it when asked.
    View root = inflater.inflate(R.layout.item_settings_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsImageButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is avatar, container, badge, value_text; the first null stops the search and
      // leaves id at that ID.
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.badge;
      ProBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The button field is read from ID value_text, and that view must be a MaterialButton or the
      // assignment throws ClassCastException.
      id = R.id.value_text;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root cast happens only after all four children are found, so a wrong root type shows
      // up here rather than as a missing-ID error.
      return new ItemSettingsImageButtonBinding((LinearLayout) rootView, avatar, container, badge,
          button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
