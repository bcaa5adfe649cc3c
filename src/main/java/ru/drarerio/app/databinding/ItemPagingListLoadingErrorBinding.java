/*
 * Binds the item_paging_list_loading_error layout, giving typed access to its ConstraintLayout
 * root, a retry button and a description text. inflate builds the tree and passes it to bind. bind
 * looks up both children by ID and throws if either is absent.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ru.drarerio.app.R;

public final class ItemPagingListLoadingErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with ID buttonRetry.
   */
  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView txtDescription;

  private ItemPagingListLoadingErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton retryButton, @NonNull TextView txtDescription) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.txtDescription = txtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagingListLoadingErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagingListLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true it must not be null,
    // since the root is then added to it by hand.
    View root = inflater.inflate(R.layout.item_paging_list_loading_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagingListLoadingErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set to that view's ID. Checks run buttonRetry
    // first, then txtDescription, so if both are missing only buttonRetry is reported.
    missingId: {
      id = R.id.buttonRetry;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      return new ItemPagingListLoadingErrorBinding((ConstraintLayout) rootView, retryButton,
          txtDescription);
    }
    // Builds a message such as "Missing required view with ID: <package>:id/buttonRetry" from the
    // resource name of the remembered ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
