/*
 * Binds the item_news_feed row and exposes eleven views found by ID beneath its LinearLayout root:
 * two inner LinearLayouts, a cover FrameLayout and image, a MaterialCardView and six text views.
 * Both inflate overloads funnel into bind, which walks the views in field order and constructs the
 * binding only when all eleven are present. A single id variable carries the failing ID out of the
 * lookup block, so the thrown exception can name it. The constructor is private, so every instance
 * comes from bind and holds non-null views.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;

public final class ItemNewsFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MaterialTextView author;

  @NonNull
  public final MaterialTextView date;

  @NonNull
  public final FrameLayout containerCover;

  @NonNull
  public final PlaceholderAwareShapeableImageView ivCover;

  @NonNull
  public final MaterialCardView cvBadge2;

  @NonNull
  public final MaterialTextView badge;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView tvDescription;

  private ItemNewsFeedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerLayout, @NonNull MaterialTextView author, @NonNull MaterialTextView date, @NonNull FrameLayout containerCover, @NonNull PlaceholderAwareShapeableImageView ivCover, @NonNull MaterialCardView cvBadge2, @NonNull MaterialTextView badge, @NonNull LinearLayout contentLayout, @NonNull MaterialTextView title, @NonNull MaterialTextView subtitle, @NonNull MaterialTextView tvDescription) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.author = author;
    this.date = date;
    this.containerCover = containerCover;
    this.ivCover = ivCover;
    this.cvBadge2 = cvBadge2;
    this.badge = badge;
    this.contentLayout = contentLayout;
    this.title = title;
    this.subtitle = subtitle;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewsFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the row's root layout attributes have no container to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that bind always receives the inflated root itself.
    // Passing true would make inflate return parent instead, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.item_news_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewsFeedBinding bind(@NonNull View rootView) {
    int id;
    // Eleven lookups follow, each with a null check that leaves the block. id is overwritten
    // before every lookup, so after a break it still holds the ID that failed. If headerLayout
    // through ivCover are found and cvBadge2 is not, the block stops at the sixth lookup with id
    // equal to R.id.cvBadge2.
    missingId: {
      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.author;
      MaterialTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.date;
      MaterialTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.containerCover;
      FrameLayout containerCover = ViewBindings.findChildViewById(rootView, id);
      if (containerCover == null) {
        break missingId;
      }

      id = R.id.ivCover;
      PlaceholderAwareShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.cvBadge2;
      MaterialCardView cvBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (cvBadge2 == null) {
        break missingId;
      }

      id = R.id.badge;
      MaterialTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      MaterialTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several arguments are
      // MaterialTextView, so a swap would compile and silently bind the wrong views.
      return new ItemNewsFeedBinding((LinearLayout) rootView, headerLayout, author, date, containerCover, ivCover, cvBadge2, badge, contentLayout, title, subtitle, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing ID in the package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
