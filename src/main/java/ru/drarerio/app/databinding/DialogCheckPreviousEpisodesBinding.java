/*
 * Binds a small LinearLayout-rooted dialog with a positive and a negative button, a checkbox and a
 * message text. inflate builds the layout and passes the root to bind. bind looks up the four
 * children by id in order, returning a binding only when all are present and otherwise throwing an
 * exception that names the first missing id.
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

public final class DialogCheckPreviousEpisodesBinding implements ViewBinding {
  /**
   * Private root, handed out by getRoot with its concrete LinearLayout type.
   */
  private final LinearLayout rootView;

  public final MaterialButton positiveButton;

  public final MaterialButton negativeButton;

  public final MaterialCheckBox checkBox;

  public final MaterialTextView messageText;

  private DialogCheckPreviousEpisodesBinding(LinearLayout rootView,
      MaterialButton positiveButton, MaterialButton negativeButton,
      MaterialCheckBox checkBox, MaterialTextView messageText) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.checkBox = checkBox;
    this.messageText = messageText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogCheckPreviousEpisodesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCheckPreviousEpisodesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation. The root is attached afterwards when
    // requested, and attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(2131558469, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCheckPreviousEpisodesBinding bind(View rootView) {
    int id;
    // Four consecutive ids are checked in turn. Setting id before each lookup means a break leaves
    // the id of the missing view for the message below; for example, a missing checkBox reports
    // its id, and messageText is never searched.
    missingId: {
      id = 2131362289;
      MaterialButton positiveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = 2131362290;
      MaterialButton negativeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = 2131362291;
      MaterialCheckBox checkBox = (MaterialCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131362292;
      MaterialTextView messageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding any other root type throws ClassCastException
      // here.
      return new DialogCheckPreviousEpisodesBinding((LinearLayout) rootView, positiveButton,
          negativeButton, checkBox, messageText);
    }
    // The missing id is resolved to its resource name, and the failure is raised as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
