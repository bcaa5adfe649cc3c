/*
 * Binds an authorization prompt item whose root is a ConstraintLayout holding two MaterialButtons
 * and a MaterialTextView. Both inflate overloads produce the tree and pass its root to bind. bind
 * resolves the three children in order and either returns an instance holding them or throws,
 * naming the first missing id.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemAuthorizationInNewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialTextView textView;

  private ItemAuthorizationInNewBinding(ConstraintLayout rootView, MaterialButton firstButton,
      MaterialButton secondButton, MaterialTextView textView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.textView = textView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the result is detached and has no layout params from a
   * container.
   */
  public static ItemAuthorizationInNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemAuthorizationInNewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout params here without the view being attached; attaching is done below
    // and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(2131558555, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAuthorizationInNewBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // Last of the three lookups; reaching it means both buttons were found.
      id = R.id.textView;
      MaterialTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Constructed only when all lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ItemAuthorizationInNewBinding((ConstraintLayout) rootView, firstButton,
          secondButton, textView);
    }
    // Converts the failing id to its resource name; for example, a layout missing secondButton
    // reports that id and skips the textView check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
