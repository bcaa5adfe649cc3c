/*
 * Binds the fragment_episodes_host layout: a FrameLayout root with a toolbar, a ViewPager2, a
 * central progress indicator, and two separate error blocks, one holding a single handled-error
 * text and one with a title, a description and a button. inflate builds the tree and passes its
 * root to bind, which looks up the nine children in declaration order and returns a binding only
 * if none is missing. The binding only holds references; showing or hiding the pager, the
 * indicator or the error blocks is left to the code that uses these fields.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import ru.drarerio.app.R;

public final class FragmentEpisodesHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * ViewPager2 from androidx.viewpager2, which takes a RecyclerView.Adapter or
   * FragmentStateAdapter, not the older PagerAdapter.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final CircularProgressIndicator pbCenter;

  /**
   * containerError and containerErrorWithReload are distinct views with distinct ids; both exist
   * in the tree at once, so any choice between them has to be made through their visibility.
   */
  @NonNull
  public final LinearLayout containerError;

  @NonNull
  public final MaterialTextView tvHandledError;

  /**
   * Its children titleView, tvErrorWithReloadDescription and button are bound as flat fields of
   * this class, not through a nested binding.
   */
  @NonNull
  public final LinearLayout containerErrorWithReload;

  @NonNull
  public final MaterialTextView titleView;

  @NonNull
  public final MaterialTextView tvErrorWithReloadDescription;

  @NonNull
  public final MaterialButton button;

  private FragmentEpisodesHostBinding(@NonNull FrameLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull ViewPager2 viewPager, @NonNull CircularProgressIndicator pbCenter, @NonNull LinearLayout containerError, @NonNull MaterialTextView tvHandledError, @NonNull LinearLayout containerErrorWithReload, @NonNull MaterialTextView titleView, @NonNull MaterialTextView tvErrorWithReloadDescription, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
    this.pbCenter = pbCenter;
    this.containerError = containerError;
    this.tvHandledError = tvHandledError;
    this.containerErrorWithReload = containerErrorWithReload;
    this.titleView = titleView;
    this.tvErrorWithReloadDescription = tvErrorWithReloadDescription;
    this.button = button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodesHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodesHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach set to false so it returns the layout root; the root is attached
    // manually afterwards, and attachToParent true with a null parent fails on parent.addView.
    View root = inflater.inflate(R.layout.fragment_episodes_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodesHostBinding bind(@NonNull View rootView) {
    // id records the id of the lookup in progress; after a break it is the id that came back null,
    // which the exception below reports.
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.pbCenter;
      CircularProgressIndicator pbCenter = ViewBindings.findChildViewById(rootView, id);
      if (pbCenter == null) {
        break missingId;
      }

      id = R.id.containerError;
      LinearLayout containerError = ViewBindings.findChildViewById(rootView, id);
      if (containerError == null) {
        break missingId;
      }

      id = R.id.tvHandledError;
      MaterialTextView tvHandledError = ViewBindings.findChildViewById(rootView, id);
      if (tvHandledError == null) {
        break missingId;
      }

      id = R.id.containerErrorWithReload;
      LinearLayout containerErrorWithReload = ViewBindings.findChildViewById(rootView, id);
      if (containerErrorWithReload == null) {
        break missingId;
      }

      id = R.id.titleView;
      MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tvErrorWithReloadDescription;
      MaterialTextView tvErrorWithReloadDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorWithReloadDescription == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The first null lookup skips this line; the root must be a FrameLayout for the cast to
      // succeed.
      return new FragmentEpisodesHostBinding((FrameLayout) rootView, toolbar, viewPager, pbCenter, containerError, tvHandledError, containerErrorWithReload, titleView, tvErrorWithReloadDescription, button);
    }
    // For example, if button were missing, the eight earlier lookups succeed, id stays
    // R.id.button, and the message carries its full resource name of the form package:id/button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
