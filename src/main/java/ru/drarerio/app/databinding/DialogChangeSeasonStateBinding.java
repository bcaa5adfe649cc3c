/*
 * Gives typed access to a confirmation dialog rooted in a LinearLayout, with two buttons, two
 * checkboxes, a title and a message. inflate creates the layout and delegates to bind. bind
 * resolves all six children by id in turn and aborts on the first missing one with an exception
 * naming its resource. The resulting binding only holds references and keeps no other state, so
 * reading the checkbox states or wiring the buttons is left to the caller.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

public final class DialogChangeSeasonStateBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose LinearLayout return type spares callers a cast.
   */
  private final LinearLayout rootView;

  public final MaterialButton positiveButton;

  public final MaterialButton negativeButton;

  public final MaterialCheckBox firstCheckBox;

  public final MaterialCheckBox secondCheckBox;

  public final MaterialTextView titleText;

  public final MaterialTextView messageText;

  private DialogChangeSeasonStateBinding(LinearLayout rootView,
      MaterialButton positiveButton, MaterialButton negativeButton,
      MaterialCheckBox firstCheckBox, MaterialCheckBox secondCheckBox,
      MaterialTextView titleText, MaterialTextView messageText) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogChangeSeasonStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogChangeSeasonStateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout params come from parent, but attaching is a separate step so that bind always
    // receives the bare root. attachToParent set to true with a null parent fails in addView.
    View root = inflater.inflate(2131558467, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogChangeSeasonStateBinding bind(View rootView) {
    int id;
    // Both buttons, both checkboxes and both texts are required. Each id is stored before its
    // lookup, so breaking out of the block carries the missing id to the error below.
    missingId: {
      id = 2131361966;
      MaterialButton positiveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = 2131361972;
      MaterialButton negativeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = 2131362077;
      MaterialCheckBox firstCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      // The two checkboxes have distinct ids, so each field holds its own view even though they
      // share a type.
      id = 2131362078;
      MaterialCheckBox secondCheckBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = 2131363094;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363214;
      MaterialTextView messageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException before any binding
      // exists.
      return new DialogChangeSeasonStateBinding((LinearLayout) rootView, positiveButton,
          negativeButton, firstCheckBox, secondCheckBox, titleText, messageText);
    }
    // The numeric id is resolved to its resource name only when a view is missing, and the error
    // is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
