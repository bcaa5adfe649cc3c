/*
 * Binds the item_load_more_unwatched_horizontal layout, a FrameLayout root with one required card
 * found by the id load_more_card. inflate builds the layout and hands the root to bind, which
 * throws if that card is absent.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;

public final class ItemLoadMoreUnwatchedHorizontalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Private, so the only instances come from bind once it has found the card.
   */
  private ItemLoadMoreUnwatchedHorizontalBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView cardView) {
    this.rootView = rootView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadMoreUnwatchedHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoadMoreUnwatchedHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that root is the layout's own root and not the parent. A
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_load_more_unwatched_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadMoreUnwatchedHorizontalBinding bind(@NonNull View rootView) {
    // With only one child to check there is no labeled block. The id is written out again in the
    // failure branch to name the missing view.
    MaterialCardView cardView = ViewBindings.findChildViewById(rootView, R.id.load_more_card);
    if (cardView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.load_more_card);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The FrameLayout cast runs after the card check, so a missing card is reported before a wrong
    // root type.
    return new ItemLoadMoreUnwatchedHorizontalBinding((FrameLayout) rootView, cardView);
  }
}
