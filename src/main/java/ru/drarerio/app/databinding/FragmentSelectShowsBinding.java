/*
 * Binds a layout whose root is a ConstraintLayout to ten required child views: three buttons,
 * three linear layouts, two circular progress indicators, an androidx RecyclerView and a text
 * view. inflate builds the tree from the layout resource and passes its root to bind; bind may
 * also be called on an existing tree. bind fetches the views by id in ascending id order, casting
 * each, and throws on the first one absent, so every field of a constructed binding is non-null.
 * All fields are final, so nothing changes after construction.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentSelectShowsBinding implements ViewBinding {
  /**
   * getRoot returns this view; bind casts the root to ConstraintLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final CircularProgressIndicator firstProgressIndicator;

  @NonNull
  public final CircularProgressIndicator secondProgressIndicator;

  /**
   * This is the androidx RecyclerView, not the app's own RecyclerView class that some of the other
   * bindings use.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView textView;

  private FragmentSelectShowsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull MaterialButton thirdButton, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
      @NonNull CircularProgressIndicator firstProgressIndicator,
      @NonNull CircularProgressIndicator secondProgressIndicator,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView textView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.firstProgressIndicator = firstProgressIndicator;
    this.secondProgressIndicator = secondProgressIndicator;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container until it is added to
   * one.
   */
  @NonNull
  public static FragmentSelectShowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectShowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns the layout root rather than the parent, which is what
    // bind must receive.
    View root = inflater.inflate(2131558531, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectShowsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Only the first missing view is reported; for example, with all three buttons present but
    // firstLayout absent, the break leaves id holding the value set for firstLayout, and the
    // buttons already found are simply dropped.
    missingId: {
      id = 2131362008;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131362022;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131362039;
      MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131362145;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131362146;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131362171;
      LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131362793;
      // The two indicators share a class and are told apart only by id, so swapping their ids
      // would swap which field gets which indicator without any cast failing.
      CircularProgressIndicator firstProgressIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (firstProgressIndicator == null) {
        break missingId;
      }

      id = 2131362797;
      CircularProgressIndicator secondProgressIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (secondProgressIndicator == null) {
        break missingId;
      }

      id = 2131362859;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363062;
      MaterialTextView textView = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new FragmentSelectShowsBinding((ConstraintLayout) rootView, firstButton, secondButton,
          thirdButton, firstLayout, secondLayout, thirdLayout, firstProgressIndicator,
          secondProgressIndicator, recyclerView, textView);
    }
    // The id left by the failed lookup is turned into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
