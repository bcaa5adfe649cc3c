/*
 * Gives typed access to the markdown help screen: a linear root holding a close button and a
 * Compose host view. inflate builds the tree, and bind looks up both children and fails with the
 * first missing id's name.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.drarerio.app.R;

public final class FragmentMarkdownHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Found by a layout id that differs from the field name; see the lookup in bind.
   */
  @NonNull
  public final ComposeView composeView;

  private FragmentMarkdownHelpBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkdownHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout attributes are not applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkdownHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; the addView below does the attaching, and a
    // null parent with true throws there.
    View root = inflater.inflate(R.layout.fragment_markdown_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkdownHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Looked up by fragment_markdown_help_compose_view, not by a name matching the field, so
      // renaming that id in the layout must be matched here.
      id = R.id.fragment_markdown_help_compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the bound root is a LinearLayout.
      return new FragmentMarkdownHelpBinding((LinearLayout) rootView, btnClose, composeView);
    }
    // Only reached by a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
