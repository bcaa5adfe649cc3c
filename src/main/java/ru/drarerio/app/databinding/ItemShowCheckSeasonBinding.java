/*
 * Binds a season item holding one MaterialButton under a FrameLayout root. bind looks the button
 * up by ID, throws NullPointerException naming check_button if it is absent, and otherwise wraps
 * the pair.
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

public final class ItemShowCheckSeasonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton checkButton;

  private ItemShowCheckSeasonBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton checkButton) {
    this.rootView = rootView;
    this.checkButton = checkButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShowCheckSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShowCheckSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated item is returned instead of parent because attachment, when requested, is a
    // separate addView.
    View root = inflater.inflate(R.layout.item_show_check_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShowCheckSeasonBinding bind(@NonNull View rootView) {
    // Only one child is needed, so the lookup, the null check and the throw sit inline.
    int id = R.id.check_button;
    MaterialButton checkButton = ViewBindings.findChildViewById(rootView, id);
    if (checkButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout; otherwise this cast throws ClassCastException even though
    // the button was found.
    return new ItemShowCheckSeasonBinding((FrameLayout) rootView, checkButton);
  }
}
