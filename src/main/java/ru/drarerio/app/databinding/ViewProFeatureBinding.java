/*
 * Binds view_pro_feature, a linear layout root containing one child view that is bound in turn by
 * ViewSupportButtonBinding. bind finds that child by its id and builds the nested binding from it,
 * so the button inside is reached as supportButtonLayout.buttonSupport.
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
import ru.drarerio.app.R;

public final class ViewProFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewSupportButtonBinding supportButtonLayout;

  private ViewProFeatureBinding(@NonNull LinearLayout rootView, @NonNull ViewSupportButtonBinding supportButtonLayout) {
    this.rootView = rootView;
    this.supportButtonLayout = supportButtonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pro_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.supportButtonLayout;
      // Looked up as a plain View; its type is checked only by the nested bind, which casts it to
      // FrameLayout.
      View supportButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportButtonLayout == null) {
        break missingId;
      }
      // This nested bind can throw its own NullPointerException naming buttonSupport when that
      // button is missing from the child, so the error may refer to an id other than
      // supportButtonLayout.
      ViewSupportButtonBinding binding_supportButtonLayout = ViewSupportButtonBinding.bind(supportButtonLayout);

      return new ViewProFeatureBinding((LinearLayout) rootView, binding_supportButtonLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
