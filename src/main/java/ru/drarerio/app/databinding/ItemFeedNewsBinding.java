/*
 * Turns the item_feed_news layout into a binding with two card views, a cover cell and two text
 * views. The inflate overloads produce the root and feed it to bind. bind searches for each child
 * in order and returns a new instance only when all five are present; otherwise it throws a
 * NullPointerException naming the id that failed.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemFeedNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView firstCardView;

  @NonNull
  public final MaterialCardView secondCardView;

  @NonNull
  public final CoverCell coverCell;

  @NonNull
  public final MaterialTextView firstTextView;

  @NonNull
  public final MaterialTextView secondTextView;

  private ItemFeedNewsBinding(@NonNull final LinearLayout rootView,
      @NonNull final MaterialCardView firstCardView,
      @NonNull final MaterialCardView secondCardView, @NonNull final CoverCell coverCell,
      @NonNull final MaterialTextView firstTextView,
      @NonNull final MaterialTextView secondTextView) {
    this.rootView = rootView;
    this.firstCardView = firstCardView;
    this.secondCardView = secondCardView;
    this.coverCell = coverCell;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedNewsBinding inflate(@NonNull final LayoutInflater inflater) {
    // Single-argument form: no parent is given, so the root is not attached anywhere and gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedNewsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is used only for layout params here; when attachToParent is true the root is
    // added explicitly below, which needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_feed_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedNewsBinding bind(@NonNull final View rootView) {
    int id;
    // Any null lookup breaks to the error path with id left at the failing id, so later children
    // are not searched.
    missingId: {
      id = R.id.firstCardView;
      final MaterialCardView firstCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstCardView == null) {
        break missingId;
      }

      id = R.id.secondCardView;
      final MaterialCardView secondCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondCardView == null) {
        break missingId;
      }

      id = R.id.coverCell;
      final CoverCell coverCell = ViewBindings.findChildViewById(rootView, id);
      if (coverCell == null) {
        break missingId;
      }

      // firstTextView is read from the secondTextView id and secondTextView from the
      // fourthTextView id, so field names do not match layout ids.
      id = R.id.secondTextView;
      final MaterialTextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      final MaterialTextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemFeedNewsBinding((LinearLayout) rootView, firstCardView, secondCardView,
          coverCell, firstTextView, secondTextView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
