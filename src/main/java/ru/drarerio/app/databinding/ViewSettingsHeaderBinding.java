/*
 * Gives typed access to view_settings_header: a linear layout root with two text views, title and
 * viewProFeaturesDescriptionLimit. inflate creates the tree and passes it to bind. bind looks up
 * title first and the second text next, returning a binding only when both exist. A missing view
 * ends the lookup with a NullPointerException carrying that view's resource name.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class ViewSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView viewProFeaturesDescriptionLimit;

  private ViewSettingsHeaderBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView title, @NonNull MaterialTextView viewProFeaturesDescriptionLimit) {
    this.rootView = rootView;
    this.title = title;
    this.viewProFeaturesDescriptionLimit = viewProFeaturesDescriptionLimit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added below, so the return value stays the
    // layout's own root even when a parent is given.
    View root = inflater.inflate(R.layout.view_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingsHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in this order, so if both views are absent the message names title.
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewProFeaturesDescriptionLimit;
      MaterialTextView viewProFeaturesDescriptionLimit = ViewBindings.findChildViewById(rootView, id);
      if (viewProFeaturesDescriptionLimit == null) {
        break missingId;
      }

      return new ViewSettingsHeaderBinding((LinearLayout) rootView, title, viewProFeaturesDescriptionLimit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
