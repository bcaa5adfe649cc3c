/*
 * Holds typed references to the views of a layout rooted in a RelativeLayout: a text field, two
 * image buttons, a card, a progress indicator, a constraint group, three text views and several
 * containers. inflate loads the layout and passes the root to bind. bind resolves all twelve
 * children by id in a fixed order and builds the holder only when every one is present. The first
 * id that finds nothing ends the search and becomes a NullPointerException carrying that id's
 * resource name.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentNotesInputDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final Group group;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  /**
   * The constructor is private, so instances come only from bind after every view has been checked
   * for null. The fields are final and never reassigned.
   */
  private FragmentNotesInputDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnSave, @NonNull ImageButton button,
      @NonNull LinearLayout container, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout frameLayout, @NonNull MaterialCardView cardView,
      @NonNull EditText etText, @NonNull Group group,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.button = button;
    this.container = container;
    this.contentLayout = contentLayout;
    this.frameLayout = frameLayout;
    this.cardView = cardView;
    this.etText = etText;
    this.group = group;
    this.progressIndicator = progressIndicator;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that inflate produced or that was passed to bind, typed narrowly
    // so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentNotesInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root is neither attached nor given
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done by addView below, while the parent still
    // supplies layout params. attachToParent true with a null parent fails in addView with
    // NullPointerException.
    View root = inflater.inflate(2131558519, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesInputDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to one error path with break. A full success
    // returns from inside the block and never reaches the throw.
    missingId: {
      id = 2131361979;
      ImageButton btnSave = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = 2131362033;
      ImageButton button = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362163;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362170;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362199;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131362355;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = 2131362407;
      EditText etText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = 2131362457;
      // Group is a ConstraintLayout helper that controls the visibility of the views it
      // references. It is still a View with its own id, so it is looked up like the others.
      Group group = (Group) ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = 2131362789;
      CircularProgressIndicator progressIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = 2131363081;
      TextView firstTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = 2131363099;
      TextView secondTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = 2131363100;
      TextView thirdTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      return new FragmentNotesInputDialogBinding((RelativeLayout) rootView, btnSave,
          button, container, contentLayout, frameLayout, cardView, etText, group,
          progressIndicator, firstTextView, secondTextView, thirdTextView);
    }
    // getResourceName gives the full package:type/entry name of the id that was not found. For
    // example, if the first nine lookups succeed and firstTextView is missing, its resource name
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
