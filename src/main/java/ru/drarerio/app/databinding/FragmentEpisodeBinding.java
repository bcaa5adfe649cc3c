/*
 * Binds the fragment_episode layout, whose root is a MotionLayout holding a cover image, a toolbar
 * with a separate title TextView, header and release-date texts, a RecyclerView of episode items
 * and a bottom controls row. inflate builds the tree and hands its root to bind, which looks up
 * the seven child views in order and stops at the first one absent. The fields are final and set
 * once, so a binding always reflects the single view tree it was created from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentEpisodeBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  /**
   * An alias of rootView under the root's layout id; it is the same MotionLayout that getRoot
   * returns.
   */
  @NonNull
  public final MotionLayout layoutContainer;

  /**
   * Typed as the app's own PlaceholderAwareShapeableImageView, so the view declared in the layout
   * under this id must be that class or a subclass.
   */
  @NonNull
  public final PlaceholderAwareShapeableImageView ivEpisodeCover;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final MaterialTextView headerTextView;

  @NonNull
  public final MaterialTextView tvReleasedDate;

  @NonNull
  public final RecyclerView rvEpisodeItems;

  @NonNull
  public final LinearLayout layoutBottomControls;

  /**
   * No lookup is made for layoutContainer; the constructor copies rootView into it.
   */
  private FragmentEpisodeBinding(@NonNull MotionLayout rootView, @NonNull PlaceholderAwareShapeableImageView ivEpisodeCover, @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarTitle, @NonNull MaterialTextView headerTextView, @NonNull MaterialTextView tvReleasedDate, @NonNull RecyclerView rvEpisodeItems, @NonNull LinearLayout layoutBottomControls) {
    this.rootView = rootView;
    this.layoutContainer = rootView;
    this.ivEpisodeCover = ivEpisodeCover;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.headerTextView = headerTextView;
    this.tvReleasedDate = tvReleasedDate;
    this.rvEpisodeItems = rvEpisodeItems;
    this.layoutBottomControls = layoutBottomControls;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root, which bind needs; the manual
    // addView below then attaches it, and it requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivEpisodeCover;
      // findChildViewById is generic and the result type comes from this assignment, so a view
      // with this id but of an unrelated class throws ClassCastException here rather than breaking
      // to the missing-view path.
      PlaceholderAwareShapeableImageView ivEpisodeCover = ViewBindings.findChildViewById(rootView, id);
      if (ivEpisodeCover == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.headerTextView;
      MaterialTextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.tvReleasedDate;
      MaterialTextView tvReleasedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvReleasedDate == null) {
        break missingId;
      }

      id = R.id.rvEpisodeItems;
      RecyclerView rvEpisodeItems = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodeItems == null) {
        break missingId;
      }

      id = R.id.layoutBottomControls;
      LinearLayout layoutBottomControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomControls == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root cast requires a
      // MotionLayout root.
      return new FragmentEpisodeBinding((MotionLayout) rootView, ivEpisodeCover, toolbar, toolbarTitle, headerTextView, tvReleasedDate, rvEpisodeItems, layoutBottomControls);
    }
    // id still holds the id whose lookup failed, because each step assigns id before it searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
