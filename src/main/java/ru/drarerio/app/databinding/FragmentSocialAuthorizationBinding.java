/*
 * Wraps fragment_social_authorization, a FrameLayout holding a progress bar and a
 * LollipopFixedWebView. inflate builds the tree and passes the root to bind. bind finds pb and
 * then web_view, and throws naming the first id not found.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.LollipopFixedWebView;

public final class FragmentSocialAuthorizationBinding implements ViewBinding {
  /**
   * Found under the id pb, not under an id matching the field name.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LollipopFixedWebView webView;

  @NonNull
  private final FrameLayout rootView;

  private FragmentSocialAuthorizationBinding(final FrameLayout rootView,
      final ProgressBar progressBar, final LollipopFixedWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialAuthorizationBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentSocialAuthorizationBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialAuthorizationBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets the parent's layout params;
    // attaching is done only when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_social_authorization, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return FragmentSocialAuthorizationBinding.bind(root);
  }

  @NonNull
  public static FragmentSocialAuthorizationBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // pb is checked first, so if both views are missing, the message names pb.
      id = R.id.pb;
      final ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      final LollipopFixedWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragmentSocialAuthorizationBinding((FrameLayout) rootView, progressBar, webView);
    }

    // getResourceName turns the stored id into a name of the form package:id/web_view for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}
