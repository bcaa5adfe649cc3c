/*
 * Binds view_support_button, a frame layout root with one button, buttonSupport. bind is called by
 * inflate on a new tree and by ViewProFeatureBinding on the child it finds, so the cast to
 * FrameLayout applies on both paths.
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

public final class ViewSupportButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonSupport;

  private ViewSupportButtonBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonSupport) {
    this.rootView = rootView;
    this.buttonSupport = buttonSupport;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSupportButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSupportButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching is done by addView afterwards, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_support_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSupportButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonSupport;
      MaterialButton buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      return new ViewSupportButtonBinding((FrameLayout) rootView, buttonSupport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after the lookup fails; the message carries the resource name in
    // package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
