/*
 * Binds the item_soon_header layout, a FrameLayout root, to a header title and a count text.
 * inflate builds the views and passes them to bind. bind finds both by id below the root and
 * throws a NullPointerException naming the first missing id instead of returning an instance.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ItemSoonHeaderBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the supplied view to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the view with id textSoonHeader, which must be a MaterialTextView.
   */
  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Holds the view with id textCount; any TextView subclass fits.
   */
  @NonNull
  public final TextView textCount;

  private ItemSoonHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialTextView textTitle, @NonNull TextView textCount) {
    this.rootView = rootView;
    this.textTitle = textTitle;
    this.textCount = textCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSoonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSoonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned; a true attachToParent then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_soon_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSoonHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // textSoonHeader is looked up first, so it is the id named when both views are missing.
    missingId: {
      id = R.id.textSoonHeader;
      MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textCount;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemSoonHeaderBinding((FrameLayout) rootView, textTitle, textCount);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
