/*
 * Binds a deletion-confirmation dialog with a LinearLayout root, cancel and delete buttons, a
 * progress indicator and two texts. inflate creates the layout and passes the root to bind. bind
 * looks up the five children by id in order and either returns a binding with all of them set or
 * throws an exception naming the first one it could not find. Hiding or showing the progress
 * indicator while a deletion runs is left to the caller.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class DialogDeleteUserListBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as LinearLayout.
   */
  private final LinearLayout rootView;

  public final MaterialButton cancelButton;

  public final MaterialButton deleteButton;

  public final CircularProgressIndicator progressIndicator;

  public final MaterialTextView titleText;

  public final MaterialTextView messageText;

  private DialogDeleteUserListBinding(LinearLayout rootView,
      MaterialButton cancelButton, MaterialButton deleteButton,
      CircularProgressIndicator progressIndicator, MaterialTextView titleText,
      MaterialTextView messageText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.progressIndicator = progressIndicator;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogDeleteUserListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogDeleteUserListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without the root being attached during inflation. The explicit
    // addView attaches it only on request, which then needs a non-null parent.
    View root = inflater.inflate(2131558472, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDeleteUserListBinding bind(View rootView) {
    int id;
    // id is overwritten before every lookup, so at the break it always names the view that came
    // back null.
    missingId: {
      id = 2131362306;
      MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131362307;
      MaterialButton deleteButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // Shares its numeric id with the progress indicator of the list-creation binding. Because
      // the search stays under this rootView, only this layout's indicator is found.
      id = 2131362799;
      CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131363091;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363092;
      MaterialTextView messageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // All five views were found. A root that is not a LinearLayout throws ClassCastException
      // here.
      return new DialogDeleteUserListBinding((LinearLayout) rootView, cancelButton, deleteButton,
          progressIndicator, titleText, messageText);
    }
    // The numeric id is resolved to its resource name so the exception identifies which required
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
