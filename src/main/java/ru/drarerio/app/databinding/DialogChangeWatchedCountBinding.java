/*
 * Binds a dialog layout whose root is a ScrollView, holding two buttons and two texts. inflate
 * creates the layout and passes it to bind. bind finds the four children by id in order and either
 * builds the binding or throws an exception naming the first id it could not find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class DialogChangeWatchedCountBinding implements ViewBinding {
  /**
   * The root ScrollView, returned unchanged by getRoot.
   */
  private final ScrollView rootView;

  public final MaterialButton cancelButton;

  public final MaterialButton confirmButton;

  public final MaterialTextView titleText;

  public final MaterialTextView messageText;

  private DialogChangeWatchedCountBinding(ScrollView rootView,
      MaterialButton cancelButton, MaterialButton confirmButton,
      MaterialTextView titleText, MaterialTextView messageText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static DialogChangeWatchedCountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogChangeWatchedCountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-based layout params. The
    // manual addView then attaches it only on request, and needs a non-null parent.
    View root = inflater.inflate(2131558468, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogChangeWatchedCountBinding bind(View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a null result that leaves this labeled
    // block reports exactly that view.
    missingId: {
      id = 2131361966;
      MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131361972;
      MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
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

      // All four children were found. rootView itself must be a ScrollView, or this cast throws
      // ClassCastException.
      return new DialogChangeWatchedCountBinding((ScrollView) rootView, cancelButton,
          confirmButton, titleText, messageText);
    }
    // getResourceName converts the id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
