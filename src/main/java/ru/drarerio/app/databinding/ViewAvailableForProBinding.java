/*
 * Wraps the view_available_for_pro layout, a LinearLayout root holding one MaterialTextView. The
 * inflate overloads hand the inflated root to bind, which requires that text view and throws,
 * naming its id, if the view is missing.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ViewAvailableForProBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final MaterialTextView textView;

  private ViewAvailableForProBinding(@NonNull LinearLayout root, @NonNull MaterialTextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewAvailableForProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAvailableForProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated LinearLayout is returned because attachToRoot is false, and parent must be
    // non-null if attachToParent asks for addView.
    View root = inflater.inflate(R.layout.view_available_for_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAvailableForProBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing it is reported by name.
    int id;
    missingId: {
      // The field is named textView but is looked up under pro_text_view; if that id is absent, id
      // still holds it, so the message names pro_text_view.
      id = R.id.pro_text_view;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ViewAvailableForProBinding((LinearLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
