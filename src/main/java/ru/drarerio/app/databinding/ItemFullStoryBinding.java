/*
 * Binds the item_full_story layout to typed view references. inflate builds the view tree and
 * passes its root to bind, which looks up nine required children by id in a fixed order. Only if
 * all nine are found does bind hand them, with the root itself, to the private constructor. Lookup
 * stops at the first id that is not found, so a layout missing several views reports only the
 * earliest of them. Every reference is final and set once, so a binding describes one inflated
 * tree for its whole life.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemFullStoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton retryButton;

  /**
   * The same object as rootView, not a child: bind casts the root once and passes it for both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final LinearLayout secondLinearLayout;

  /**
   * Filled from id shapeableImage.
   */
  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final MaterialTextView firstTextView;

  /**
   * Filled from id labelText, not from an id matching the field name.
   */
  @NonNull
  public final MaterialTextView secondTextView;

  @NonNull
  public final View separatorView;

  private ItemFullStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton retryButton,
      @NonNull ConstraintLayout container, @NonNull LinearLayout firstLinearLayout,
      @NonNull LinearLayout secondLinearLayout,
      @NonNull PlaceholderAwareShapeableImageView ivCover,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull MaterialTextView firstTextView,
      @NonNull MaterialTextView secondTextView, @NonNull View separatorView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.retryButton = retryButton;
    this.container = container;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.ivCover = ivCover;
    this.progressIndicator = progressIndicator;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.separatorView = separatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFullStoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, so the root's layout
    // attributes from the XML take effect only once a container adds the view with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFullStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater here. parent only supplies layout params for the
    // root, and attaching happens through addView below, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_full_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If any required id is missing, bind throws, so the caller never gets a partly filled
    // binding.
    return bind(root);
  }

  @NonNull
  public static ItemFullStoryBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it. Success
    // returns from inside the block, so the code after the block runs only on failure.
    missingId: {
      id = R.id.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout, which is
      // a different failure from the missing-view exception below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.first_linear_layout;
      LinearLayout firstLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = R.id.second_linear_layout;
      LinearLayout secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = R.id.shapeableImage;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.labelText;
      MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.separator_view;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null.
      return new ItemFullStoryBinding((ConstraintLayout) rootView, firstButton, retryButton,
          container, firstLinearLayout, secondLinearLayout, ivCover, progressIndicator,
          firstTextView, secondTextView, separatorView);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    // getResourceName turns it into the package:type/entry form, so the message names the view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
