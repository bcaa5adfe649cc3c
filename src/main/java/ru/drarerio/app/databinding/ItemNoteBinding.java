/*
 * Binds the item_note card, whose MaterialCardView root holds two text views, an image button and
 * a plain divider view, each found by ID. inflate produces the view and passes it to bind. bind
 * yields a binding only when all four views are present, and otherwise throws, naming the first
 * missing one.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class ItemNoteBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialTextView label;

  @NonNull
  public final ImageButton btnMenu;

  /**
   * Declared as plain View, so any view type carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView tvText;

  private ItemNoteBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView label, @NonNull ImageButton btnMenu, @NonNull View divider, @NonNull MaterialTextView tvText) {
    this.rootView = rootView;
    this.label = label;
    this.btnMenu = btnMenu;
    this.divider = divider;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. Attaching is a separate step so bind always gets the
    // card itself, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups fixes which ID is reported when several are absent: label wins over
    // btnMenu, divider and tvText.
    missingId: {
      id = R.id.label;
      MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvText;
      MaterialTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root passed in must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemNoteBinding((MaterialCardView) rootView, label, btnMenu, divider, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
