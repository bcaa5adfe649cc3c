/*
 * Binds an item_new_news_comment row whose LinearLayout root holds a CoverCell and two text views,
 * looked up by ID. inflate creates the row and hands it to bind, which can also be called on its
 * own for a view inflated elsewhere. Either way, the result carries all three views or an
 * exception is thrown.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;

public final class ItemNewNewsCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind throws ClassCastException if the view with ID cover is not a CoverCell.
   */
  @NonNull
  public final CoverCell cover;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView text;

  private ItemNewNewsCommentBinding(@NonNull LinearLayout rootView, @NonNull CoverCell cover, @NonNull MaterialTextView title, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewNewsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewNewsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The separate addView keeps layout parameters from parent while
    // letting attachToParent decide, and it requires parent to be non-null when that flag is true.
    View root = inflater.inflate(R.layout.item_new_news_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewNewsCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cover;
      CoverCell cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemNewNewsCommentBinding((LinearLayout) rootView, cover, title, text);
    }
    // Reached only through break, so id is the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
