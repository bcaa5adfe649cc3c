/*
 * Wraps the popup_comment_more layout: a MaterialCardView root holding seven MaterialButtons named
 * by ordinal, plus the card itself exposed again as cardView. Either inflate overload builds the
 * tree and hands its root to bind. bind requires all seven buttons, searched from first to
 * seventh, and a card root, and it throws on the first button it cannot find.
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

public final class PopupCommentMoreBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final MaterialButton fourthButton;

  @NonNull
  public final MaterialButton fifthButton;

  @NonNull
  public final MaterialButton sixthButton;

  @NonNull
  public final MaterialButton seventhButton;

  @NonNull
  public final MaterialCardView cardView;

  private PopupCommentMoreBinding(@NonNull MaterialCardView root,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull MaterialButton thirdButton, @NonNull MaterialButton fourthButton,
      @NonNull MaterialButton fifthButton, @NonNull MaterialButton sixthButton,
      @NonNull MaterialButton seventhButton, @NonNull MaterialCardView cardView) {
    this.root = root;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.fifthButton = fifthButton;
    this.sixthButton = sixthButton;
    this.seventhButton = seventhButton;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static PopupCommentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCommentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout params and the card itself comes back
    // for bind; addView then needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.popup_comment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCommentMoreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is overwritten before every lookup, so when a break leaves this block it names the button
    // that was missing. If the first four buttons exist but fifth_button does not, id is
    // R.id.fifth_button, the NullPointerException message ends with that id's resource name, and
    // the sixth and seventh buttons are never searched.
    missingId: {
      id = R.id.first_button;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.fourth_button;
      MaterialButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = R.id.fifth_button;
      MaterialButton fifthButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = R.id.sixth_button;
      MaterialButton sixthButton = ViewBindings.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = R.id.seventh_button;
      MaterialButton seventhButton = ViewBindings.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      // cardView is the root under a second name, so getRoot() and cardView return the same
      // object; the cast throws ClassCastException if the root is not a MaterialCardView.
      MaterialCardView cardView = (MaterialCardView) rootView;

      return new PopupCommentMoreBinding((MaterialCardView) rootView, firstButton, secondButton,
          thirdButton, fourthButton, fifthButton, sixthButton, seventhButton, cardView);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
