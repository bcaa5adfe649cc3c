/*
 * Binds the view_custom_scroll_to_new_comment layout into a caller's parent, exposing a
 * LinearLayout, a divider, an icon, three MaterialTextViews and one plain TextView. inflate
 * attaches the layout's views to parent and binds parent, so the root is the caller's container;
 * bind alone works on a container that already holds them. bind checks seven ids in a fixed order
 * and throws on the first one it cannot find.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class ViewCustomScrollToNewCommentBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, which on the inflate path is the caller's parent, hence the
   * plain View type.
   */
  @NonNull
  private final View root;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialTextView firstText;

  @NonNull
  public final MaterialTextView secondText;

  @NonNull
  public final MaterialTextView thirdText;

  @NonNull
  public final TextView textView;

  private ViewCustomScrollToNewCommentBinding(@NonNull View root, @NonNull LinearLayout layout,
      @NonNull View divider, @NonNull ImageView icon, @NonNull MaterialTextView firstText,
      @NonNull MaterialTextView secondText, @NonNull MaterialTextView thirdText,
      @NonNull TextView textView) {
    this.root = root;
    this.layout = layout;
    this.divider = divider;
    this.icon = icon;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewCustomScrollToNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused first, because inflate attaches into it and bind then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate adds the views to parent, so parent rather
    // than the return value is bound.
    inflater.inflate(R.layout.view_custom_scroll_to_new_comment, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomScrollToNewCommentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The break leaves id at the lookup that failed: if layout and scroll_divider are found but
    // scroll_icon is not, id is R.id.scroll_icon and the four text views are never searched.
    missingId: {
      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.scroll_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.scroll_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.scroll_first_text;
      MaterialTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.scroll_second_text;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Unlike the scroll_ ids around it, the third text uses the plain third_text id, and the
      // message names that id if the view is missing.
      id = R.id.third_text;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.scroll_text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // All seven children were found; rootView is stored uncast, so a root of any View type is
      // accepted.
      return new ViewCustomScrollToNewCommentBinding(rootView, layout, divider, icon, firstText,
          secondText, thirdText, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
