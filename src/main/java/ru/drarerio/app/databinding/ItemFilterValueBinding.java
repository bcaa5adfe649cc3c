/*
 * Binds the item_filter_value layout's two text views under a LinearLayout root. Either inflate
 * overload produces the tree and passes it to bind. bind looks both views up and returns the
 * binding or throws naming the id it could not find.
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

public final class ItemFilterValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  private ItemFilterValueBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialTextView firstTextView,
      @NonNull final MaterialTextView secondTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterValueBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterValueBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attachToRoot false, parent only provides layout params; the root is added manually
    // below, and only when attachToParent is true.
    final View root = inflater.inflate(R.layout.item_filter_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterValueBinding bind(@NonNull final View rootView) {
    int id;
    // The labeled block turns any failed lookup into a jump to the throw, with id left at the
    // failing id.
    missingId: {
      // The first field is read from fifthTextView and searched first, and the second from
      // fourthTextView, so a layout lacking both reports fifthTextView.
      id = R.id.fifthTextView;
      final MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      final MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which throws if the layout's root is another type.
      return new ItemFilterValueBinding((LinearLayout) rootView, firstTextView, secondTextView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
