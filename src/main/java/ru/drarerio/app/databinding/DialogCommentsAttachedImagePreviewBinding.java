/*
 * Binds an image-preview dialog whose FrameLayout root serves as its container, holding an image
 * view and a circular progress indicator. inflate creates the layout and passes the root to bind.
 * bind checks the two children by id and throws an exception naming any that is missing.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DialogCommentsAttachedImagePreviewBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView, so it needs no lookup and cannot be missing.
   */
  public final FrameLayout container;

  public final ImageView ivPreview;

  public final CircularProgressIndicator pb;

  private DialogCommentsAttachedImagePreviewBinding(FrameLayout rootView,
      FrameLayout container, ImageView ivPreview,
      CircularProgressIndicator pb) {
    this.rootView = rootView;
    this.container = container;
    this.ivPreview = ivPreview;
    this.pb = pb;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static DialogCommentsAttachedImagePreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogCommentsAttachedImagePreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to parent afterwards, so parent must not be
    // null.
    View root = inflater.inflate(2131558470, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogCommentsAttachedImagePreviewBinding bind(View rootView) {
    int id;
    missingId: {
      // Casting the root directly means a non-FrameLayout root fails here with ClassCastException,
      // before any id is recorded.
      FrameLayout container = (FrameLayout) rootView;

      // id is set before each lookup so the failure path reports whichever of the two views was
      // absent.
      id = 2131362600;
      ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = 2131362789;
      CircularProgressIndicator pb = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      // The root is passed twice: once as the private root and once as container.
      return new DialogCommentsAttachedImagePreviewBinding((FrameLayout) rootView, container,
          ivPreview, pb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
