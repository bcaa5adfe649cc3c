/*
 * Wraps activity_server_error, a ScrollView containing a reload button, three image views, a
 * progress bar, an error icon, a title, a second text and a bottom FrameLayout. inflate builds the
 * tree and passes its root to bind. bind looks up nine ids one after another and either returns a
 * binding holding all of them or throws, naming the first id not found. Each field is set once in
 * the constructor and never changes afterwards.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;

/**
 * Binding for activity_server_error; bind requires every listed view.
 */
public final class ActivityServerErrorBinding implements ViewBinding {
  @NonNull
  public final MaterialButton btnReload;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivInstagram;

  @NonNull
  public final ImageView ivVk;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final MaterialTextView tvErrorTryLater;

  /**
   * This is the whole ScrollView returned by getRoot; every named field is a view found beneath
   * it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout containerBottom;

  @NonNull
  public final AppCompatImageView ivErrorIcon;

  @NonNull
  public final MaterialTextView tvErrorTitle;

  private ActivityServerErrorBinding(final ScrollView rootView,
      final MaterialButton btnReload, final FrameLayout containerBottom,
      final ImageView ivEmail, final AppCompatImageView ivErrorIcon, final ImageView ivInstagram,
      final ImageView ivVk, final ProgressBar pb, final MaterialTextView tvErrorTitle,
      final MaterialTextView tvErrorTryLater) {
    this.rootView = rootView;
    this.containerBottom = containerBottom;
    this.ivErrorIcon = ivErrorIcon;
    this.tvErrorTitle = tvErrorTitle;
    this.btnReload = btnReload;
    this.ivEmail = ivEmail;
    this.ivInstagram = ivInstagram;
    this.ivVk = ivVk;
    this.pb = pb;
    this.tvErrorTryLater = tvErrorTryLater;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerErrorBinding inflate(@NonNull final LayoutInflater inflater) {
    return ActivityServerErrorBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerErrorBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated against parent without attaching, so the root picks up layout params from parent
    // while attaching stays under the control of attachToParent.
    final View root = inflater.inflate(R.layout.activity_server_error, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return ActivityServerErrorBinding.bind(root);
  }

  @NonNull
  public static ActivityServerErrorBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup so that, after a break, it names the view whose lookup
    // returned null.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if both btn_reload and
      // pb are absent, the message names btn_reload and pb is never searched for.
      id = R.id.btn_reload;
      final MaterialButton btnReload = rootView.findViewById(id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.container_bottom;
      final FrameLayout containerBottom = rootView.findViewById(id);
      if (containerBottom == null) {
        break missingId;
      }

      id = R.id.iv_email;
      final ImageView ivEmail = rootView.findViewById(id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.iv_error_icon;
      final AppCompatImageView ivErrorIcon = rootView.findViewById(id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.iv_instagram;
      final ImageView ivInstagram = rootView.findViewById(id);
      if (ivInstagram == null) {
        break missingId;
      }

      id = R.id.iv_vk;
      final ImageView ivVk = rootView.findViewById(id);
      if (ivVk == null) {
        break missingId;
      }

      id = R.id.pb;
      final ProgressBar pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      final MaterialTextView tvErrorTitle = rootView.findViewById(id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tv_error_try_later;
      final MaterialTextView tvErrorTryLater = rootView.findViewById(id);
      if (tvErrorTryLater == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView, even when all nine
      // children were found.
      return new ActivityServerErrorBinding((ScrollView) rootView, btnReload, containerBottom,
          ivEmail, ivErrorIcon, ivInstagram, ivVk, pb, tvErrorTitle, tvErrorTryLater);
    }

    // For example, when iv_vk is the first missing view, the message is "Missing required view
    // with ID: " followed by a name of the form package:id/iv_vk.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}
