/*
 * Binds the item_soon_episode layout, a ConstraintLayout root, to a cover cell and four text
 * views. inflate builds the tree and passes it to bind, which looks each view up by id in field
 * order. bind returns a complete instance, or throws a NullPointerException naming the first
 * missing id. Three of the text fields are typed as plain TextView and one as MaterialTextView, so
 * only textInfo requires that specific class in the layout.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemSoonEpisodeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the view with id soonCover.
   */
  @NonNull
  public final CoverCell cover;

  /**
   * Holds the view with id textEpisodeTitle.
   */
  @NonNull
  public final TextView textTitle;

  /**
   * Holds the view with id textEpisodeSubtitle.
   */
  @NonNull
  public final TextView textSubtitle;

  /**
   * Holds the view with id textEpisodeDate.
   */
  @NonNull
  public final TextView textDate;

  @NonNull
  public final MaterialTextView textInfo;

  private ItemSoonEpisodeBinding(@NonNull ConstraintLayout rootView, @NonNull CoverCell cover,
      @NonNull TextView textTitle, @NonNull TextView textSubtitle, @NonNull TextView textDate,
      @NonNull MaterialTextView textInfo) {
    this.rootView = rootView;
    this.cover = cover;
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
    this.textDate = textDate;
    this.textInfo = textInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoonEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoonEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params because attachToRoot is false, and returns
    // the layout root itself.
    View root = inflater.inflate(R.layout.item_soon_episode, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoonEpisodeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Each null check breaks to the throw below; soonCover is checked first, so it is reported
    // whenever it is missing, whatever else is absent.
    missingId: {
      id = R.id.soonCover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.textEpisodeTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textEpisodeSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textEpisodeDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textInfo;
      MaterialTextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ItemSoonEpisodeBinding((ConstraintLayout) rootView, cover, textTitle, textSubtitle,
          textDate, textInfo);
    }
    // Reached only through a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
