/*
 * Binds one item_new_movie_comment row: a LinearLayout holding a poster image view and two text
 * views for author and text, found by ID. Callers inflate through either inflate overload, which
 * both delegate to bind, or call bind directly on a view they inflated themselves.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemNewMovieCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivMoviePoster;

  @NonNull
  public final MaterialTextView author;

  @NonNull
  public final MaterialTextView text;

  private ItemNewMovieCommentBinding(@NonNull LinearLayout rootView, @NonNull PlaceholderAwareShapeableImageView ivMoviePoster, @NonNull MaterialTextView author, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.ivMoviePoster = ivMoviePoster;
    this.author = author;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewMovieCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout width and height attributes have no container to
    // resolve against. The three-argument form with a parent is needed when those attributes must
    // be honoured.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewMovieCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_new_movie_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewMovieCommentBinding bind(@NonNull View rootView) {
    int id;
    // Only the ID of the first missing view reaches the error, since the block is left at that
    // lookup; with ivMoviePoster present and author absent, the message names author.
    missingId: {
      id = R.id.ivMoviePoster;
      PlaceholderAwareShapeableImageView ivMoviePoster = ViewBindings.findChildViewById(rootView, id);
      if (ivMoviePoster == null) {
        break missingId;
      }

      id = R.id.author;
      MaterialTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, the declared root of this layout; otherwise the cast
      // throws.
      return new ItemNewMovieCommentBinding((LinearLayout) rootView, ivMoviePoster, author, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
