/*
 * Binds the fragment_language layout: a FrameLayout root with a title, a RecyclerView of
 * languages, a central progress indicator and a button paired with its own progress indicator.
 * inflate builds the tree and passes its root to bind, which looks up the five children in order
 * and builds the binding only if all are present. A missing child ends bind with a
 * NullPointerException carrying that child's resource name.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentLanguageBinding implements ViewBinding {
  /**
   * getRoot returns this FrameLayout; unlike the coordinator bindings, there is no second field
   * pointing at the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView tvTitle;

  @NonNull
  public final RecyclerView rvLanguages;

  /**
   * pbCenter and pbApplyButton are two separate CircularProgressIndicator views with their own
   * ids; the binding does not set their visibility.
   */
  @NonNull
  public final CircularProgressIndicator pbCenter;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CircularProgressIndicator pbApplyButton;

  private FragmentLanguageBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView tvTitle, @NonNull RecyclerView rvLanguages, @NonNull CircularProgressIndicator pbCenter, @NonNull MaterialButton button, @NonNull CircularProgressIndicator pbApplyButton) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.rvLanguages = rvLanguages;
    this.pbCenter = pbCenter;
    this.button = button;
    this.pbApplyButton = pbApplyButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater hands back the layout root; with attachToParent true the
    // root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.rvLanguages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.pbCenter;
      CircularProgressIndicator pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.pbApplyButton;
      CircularProgressIndicator pbApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (pbApplyButton == null) {
        break missingId;
      }

      // Reached only when all five lookups found their views; the root must be a FrameLayout or
      // the cast throws.
      return new FragmentLanguageBinding((FrameLayout) rootView, tvTitle, rvLanguages, pbCenter, button, pbApplyButton);
    }
    // id is left at the id whose lookup returned null, so the message names that view, e.g. one
    // ending in :id/rvLanguages if the list were missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
