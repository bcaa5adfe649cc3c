/*
 * Wraps the popup_gift_more layout, a MaterialCardView root holding one MaterialButton, with the
 * card also exposed as cardView. The inflate overloads pass the inflated root to bind, which needs
 * the button to be present or throws naming its id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;

public final class PopupGiftMoreBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialCardView cardView;

  private PopupGiftMoreBinding(@NonNull MaterialCardView root, @NonNull MaterialButton button,
      @NonNull MaterialCardView cardView) {
    this.root = root;
    this.button = button;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static PopupGiftMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupGiftMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card itself for bind while parent supplies layout params;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_gift_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupGiftMoreBinding bind(@NonNull View rootView) {
    // The required child is looked up; if it is missing it is reported by name.
    int id;
    missingId: {
      // The single button field is found through the fifth_button id; if that id is absent, id
      // already holds it, so the message below names fifth_button.
      id = R.id.fifth_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // cardView and the root are the same MaterialCardView, and a root of another type fails the
      // cast.
      MaterialCardView cardView = (MaterialCardView) rootView;

      return new PopupGiftMoreBinding((MaterialCardView) rootView, button, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
