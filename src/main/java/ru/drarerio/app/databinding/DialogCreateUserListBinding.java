/*
 * Binds a list-creation dialog: a FrameLayout root holding a card with a title, a name field and a
 * description field with its wrapping input layout, a switch, a progress indicator, a footer and
 * two buttons. inflate builds the layout and hands its root to bind. bind resolves all eleven
 * children by id in a fixed order and stops at the first missing one with an exception that names
 * its resource. The binding only holds references, so filling in the fields and showing or hiding
 * the progress indicator are up to the caller.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.Switch;

public final class DialogCreateUserListBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialButton cancelButton;

  public final LinearLayout contentLayout;

  public final MaterialButton saveButton;

  public final MaterialTextView titleText;

  public final MaterialCardView cardView;

  public final TextInputEditText etListTitle;

  public final TextInputEditText etListDescription;

  /**
   * The same numeric id backs the progress indicator in the list-deletion binding. Each lookup is
   * limited to its own root, so the two never resolve to each other's view.
   */
  public final CircularProgressIndicator pbDialog;

  /**
   * The app's own Switch view, imported from the project's custom views package rather than
   * android.widget.
   */
  public final Switch toggleSwitch;

  /**
   * The input layout around the description field, kept separately from etListDescription so
   * callers can reach both the wrapper and the text input.
   */
  public final TextInputLayout tilListDescription;

  public final MaterialTextView footerText;

  private DialogCreateUserListBinding(FrameLayout rootView,
      MaterialButton cancelButton, LinearLayout contentLayout,
      MaterialButton saveButton, MaterialTextView titleText,
      MaterialCardView cardView, TextInputEditText etListTitle,
      TextInputEditText etListDescription,
      CircularProgressIndicator pbDialog, Switch toggleSwitch,
      TextInputLayout tilListDescription, MaterialTextView footerText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.contentLayout = contentLayout;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.cardView = cardView;
    this.etListTitle = etListTitle;
    this.etListDescription = etListDescription;
    this.pbDialog = pbDialog;
    this.toggleSwitch = toggleSwitch;
    this.tilListDescription = tilListDescription;
    this.footerText = footerText;
  }

  /**
   * Still implements ViewBinding.getRoot without the annotation. The narrower FrameLayout return
   * type lets callers skip a cast.
   */
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DialogCreateUserListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCreateUserListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent but is attached only below, and only when asked.
    // attachToParent set to true with a null parent fails in addView.
    View root = inflater.inflate(2131558471, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCreateUserListBinding bind(View rootView) {
    int id;
    // Eleven required lookups run in declaration order, with id set before each so that a break
    // carries the missing id out of the block. For example, if both text fields exist but pbDialog
    // does not, the message names pbDialog's id and toggleSwitch, tilListDescription and
    // footerText are never searched.
    missingId: {
      id = 2131361966;
      MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131361967;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131361987;
      MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131362232;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362257;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The title and description inputs have adjacent but distinct ids, and each is checked on
      // its own.
      id = 2131362396;
      TextInputEditText etListTitle = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etListTitle == null) {
        break missingId;
      }

      id = 2131362397;
      TextInputEditText etListDescription = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etListDescription == null) {
        break missingId;
      }

      id = 2131362799;
      CircularProgressIndicator pbDialog = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbDialog == null) {
        break missingId;
      }

      id = 2131362973;
      Switch toggleSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = 2131363011;
      TextInputLayout tilListDescription = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (tilListDescription == null) {
        break missingId;
      }

      id = 2131363174;
      MaterialTextView footerText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView itself must be a FrameLayout, or
      // this cast throws ClassCastException.
      return new DialogCreateUserListBinding((FrameLayout) rootView, cancelButton, contentLayout,
          saveButton, titleText, cardView, etListTitle, etListDescription, pbDialog,
          toggleSwitch, tilListDescription, footerText);
    }
    // getResourceName turns the id into a readable name, so a layout that lacks a required view
    // fails at bind time rather than later through a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
