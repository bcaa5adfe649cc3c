/*
 * Binds the item_related_article_for_news layout, a ConstraintLayout root, exposing a cover image
 * and two text views. bind checks them in order and throws naming the first one absent. The
 * inflate overloads inflate without attaching, optionally add the root to a parent, and delegate
 * to bind.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemRelatedArticleForNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  @NonNull
  public final MaterialTextView firstText;

  @NonNull
  public final MaterialTextView secondText;

  /**
   * Private and only called after all three lookups succeed, so each field is non-null.
   */
  private ItemRelatedArticleForNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlaceholderAwareShapeableImageView ivCover, @NonNull MaterialTextView firstText,
      @NonNull MaterialTextView secondText) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedArticleForNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedArticleForNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects. Attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_related_article_for_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedArticleForNewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is cover_image, article_first_text, text; when more than one is absent, the
      // earliest in this order is reported.
      id = R.id.cover_image;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.article_first_text;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // secondText comes from the view with id R.id.text.
      id = R.id.text;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException for any other root type.
      return new ItemRelatedArticleForNewsBinding((ConstraintLayout) rootView, ivCover, firstText,
          secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
