/*
 * Binds a text setting row: two TextViews under a LinearLayout root that also serves as the
 * container field. bind casts the root first, then looks up the two children. It throws
 * NullPointerException naming the first ID it cannot find.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.drarerio.app.R;

public final class ItemSettingTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private ItemSettingTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated row, not parent, is returned because attaching is done separately with addView.
    View root = inflater.inflate(R.layout.item_setting_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before any lookup means a wrong root type fails at once with ClassCastException,
      // and container becomes the same object as rootView.
      LinearLayout container = (LinearLayout) rootView;

      // Field names shift against the IDs: title is read from ID subtitle, and subtitle from ID
      // value.
      id = R.id.subtitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemSettingTextBinding((LinearLayout) rootView, container, title, subtitle);
    }
    // The message carries the full resource name of the first missing ID, for example subtitle
    // when neither child is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
