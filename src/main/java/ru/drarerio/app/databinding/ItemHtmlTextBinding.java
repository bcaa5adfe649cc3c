/*
 * Binds the item_html_text layout: a ConstraintLayout root with a title text view and a content
 * view of type NoScrollTextView. bind looks up htmlTitleText before htmlText and throws a
 * NullPointerException naming the first id absent. When both views are found, the binding keeps
 * them in final fields for its whole life.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.NoScrollTextView;

public final class ItemHtmlTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id htmlTitleText; the field and id names differ.
   */
  @NonNull
  public final MaterialTextView scrimBottom;

  /**
   * Filled from id htmlText. If a view with that id exists but is not a NoScrollTextView, the
   * assignment throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final NoScrollTextView tvContent;

  private ItemHtmlTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView scrimBottom, @NonNull NoScrollTextView tvContent) {
    this.rootView = rootView;
    this.scrimBottom = scrimBottom;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHtmlTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller chooses where the returned root is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHtmlTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView below, not in the inflater, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_html_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHtmlTextBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that could not be found.
    int id;
    missingId: {
      id = R.id.htmlTitleText;
      MaterialTextView scrimBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrimBottom == null) {
        break missingId;
      }

      id = R.id.htmlText;
      NoScrollTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a ConstraintLayout or the cast
      // throws.
      return new ItemHtmlTextBinding((ConstraintLayout) rootView, scrimBottom, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
