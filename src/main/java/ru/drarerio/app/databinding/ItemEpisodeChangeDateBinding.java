/*
 * Binds a date item with a FrameLayout root to typed references for an inner container, a date
 * layout, a badge view and two text views. The inflate overloads build the tree and delegate to
 * bind. Bind checks each required child by ID in order and fails on the first one missing. A
 * caller that already has the view can call bind directly, and getRoot returns the FrameLayout
 * that was bound.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.ui.custom.views.ProBadgeView;

public final class ItemEpisodeChangeDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final ProBadgeView proBadge;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView dateLabel;

  /**
   * Private; only bind creates instances, after every child has been found.
   */
  private ItemEpisodeChangeDateBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout dateLayout, @NonNull ProBadgeView proBadge,
      @NonNull MaterialTextView dateText, @NonNull MaterialTextView dateLabel) {
    this.rootView = rootView;
    this.container = container;
    this.dateLayout = dateLayout;
    this.proBadge = proBadge;
    this.dateText = dateText;
    this.dateLabel = dateLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeChangeDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeChangeDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToRoot argument is always false so the returned View is the new root, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(2131558574, parent, false);
    // Calls addView on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeChangeDateBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out here, and id then names the view that was not found.
    missingId: {
      // findChildViewById skips rootView itself, so container is a separate FrameLayout nested
      // inside the root, not the root.
      id = 2131361971;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131362216;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = 2131362823;
      // A view with this ID must be a ProBadgeView; another class fails this assignment with
      // ClassCastException.
      ProBadgeView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      id = 2131363148;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131363241;
      MaterialTextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five children are found, so a root of
      // another type fails here with ClassCastException.
      return new ItemEpisodeChangeDateBinding((FrameLayout) rootView, container, dateLayout,
          proBadge, dateText, dateLabel);
    }
    // Reached only after a break; the failed ID is converted to its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
