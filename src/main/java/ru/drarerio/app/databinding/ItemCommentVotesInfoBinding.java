/*
 * Binds the item_comment_votes_info layout: a nested ItemTextViewProFeatureBinding over the
 * R.id.info child, plus a text view and a LinearLayout. inflate passes the new root to bind, which
 * resolves these in order. bind throws a NullPointerException naming the first id it cannot find.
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

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemCommentVotesInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view, built from the R.id.info child.
   */
  @NonNull
  public final ItemTextViewProFeatureBinding includeCommentsVotesBottomsheet;

  /**
   * availableInfo is R.id.votes_text, and votersUnavailable, a LinearLayout, is R.id.voters.
   */
  @NonNull
  public final MaterialTextView availableInfo;

  @NonNull
  public final LinearLayout votersUnavailable;

  private ItemCommentVotesInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ItemTextViewProFeatureBinding includeCommentsVotesBottomsheet, @NonNull MaterialTextView availableInfo,
      @NonNull LinearLayout votersUnavailable) {
    this.rootView = rootView;
    this.includeCommentsVotesBottomsheet = includeCommentsVotesBottomsheet;
    this.availableInfo = availableInfo;
    this.votersUnavailable = votersUnavailable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentVotesInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentVotesInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the layout root as the result; attachToParent true needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.item_comment_votes_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentVotesInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.info;
      View includeCommentsVotesBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (includeCommentsVotesBottomsheet == null) {
        break missingId;
      }
      // The nested bind runs before votes_text and voters are looked up, and an exception from it
      // leaves this method unchanged.
      ItemTextViewProFeatureBinding binding_info = ItemTextViewProFeatureBinding.bind(includeCommentsVotesBottomsheet);

      id = R.id.votes_text;
      MaterialTextView availableInfo = ViewBindings.findChildViewById(rootView, id);
      if (availableInfo == null) {
        break missingId;
      }

      id = R.id.voters;
      LinearLayout votersUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (votersUnavailable == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, but only after
      // all three lookups pass.
      return new ItemCommentVotesInfoBinding((LinearLayout) rootView, binding_info, availableInfo, votersUnavailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
