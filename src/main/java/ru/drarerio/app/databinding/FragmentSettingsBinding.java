/*
 * Binds a FrameLayout-rooted layout to a toolbar, a RecyclerView and two circular progress
 * indicators, plus contentFrame, which is the root itself. inflate builds the tree from the layout
 * resource and passes the root to bind, or bind is called on a tree that already exists. bind
 * finds the four id-based views in order and throws on the first one missing, so no field of a
 * built binding is null.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set by bind to the root view, not found by id, so it is the same object as rootView and
   * getRoot.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final CircularProgressIndicator firstProgressIndicator;

  @NonNull
  public final CircularProgressIndicator secondProgressIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentSettingsBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull CircularProgressIndicator firstProgressIndicator,
      @NonNull CircularProgressIndicator secondProgressIndicator,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.firstProgressIndicator = firstProgressIndicator;
    this.secondProgressIndicator = secondProgressIndicator;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned View is the layout root; inflating with true would hand
    // bind the parent instead.
    View root = inflater.inflate(2131558532, parent, false);
    // Passing true requires a non-null parent, since the root is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // The first missing view in this order is reported; for example, if firstProgressIndicator is
    // found but secondProgressIndicator is not, id holds the value set for the second one when the
    // break happens.
    missingId: {
      // The root is cast before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException ahead of the missing-view checks.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = 2131362797;
      CircularProgressIndicator firstProgressIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (firstProgressIndicator == null) {
        break missingId;
      }

      id = 2131362808;
      CircularProgressIndicator secondProgressIndicator =
          (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (secondProgressIndicator == null) {
        break missingId;
      }

      id = 2131362859;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131363019;
      // The view at this id must be a MaterialToolbar or a subclass, or the cast throws.
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((FrameLayout) rootView, contentFrame,
          firstProgressIndicator, secondProgressIndicator, recyclerView, toolbar);
    }
    // The id left by the failed lookup becomes a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
