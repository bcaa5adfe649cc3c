/*
 * Binds the item_header_date layout: a LinearLayout root holding a card view and a date text view,
 * both required and both searched for below the root. bind checks cardView before dateText and
 * throws at the first one absent. When both are present, it builds a binding whose fields keep
 * those references for its whole life.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemHeaderDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialTextView dateText;

  private ItemHeaderDateBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView cardView,
      @NonNull MaterialTextView dateText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.dateText = dateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment, so the caller decides
    // where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; addView below does, and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_header_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderDateBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.dateText;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // Casts the root only after both lookups succeed; a root that is not a LinearLayout gives
      // ClassCastException here, not the missing-view message.
      return new ItemHeaderDateBinding((LinearLayout) rootView, cardView, dateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name of the first missing view, such as the cardView id when
    // neither view exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
