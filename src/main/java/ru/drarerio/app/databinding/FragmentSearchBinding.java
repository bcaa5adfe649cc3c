package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.InsetsAwareCollapsingToolbarLayout;

/**
 * Holds the views of R.layout.fragment_search. Every field is non-null once bind() returns.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final ImageButton clearSearch;

  @NonNull
  public final ImageButton filter;

  @NonNull
  public final ImageButton findButton;

  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingTitle;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText input;

  @NonNull
  public final LinearProgressIndicator loader;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView tvResultsCounter;

  @NonNull
  public final ViewPager viewPager;

  private FragmentSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageButton back,
      @NonNull ImageButton clearSearch, @NonNull ImageButton filter,
      @NonNull ImageButton findButton,
      @NonNull InsetsAwareCollapsingToolbarLayout collapsingTitle,
      @NonNull FrameLayout container, @NonNull LinearLayout contentContainer,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull EditText input,
      @NonNull LinearProgressIndicator loader,
      @NonNull TabLayout tabLayout, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView tvResultsCounter, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.back = back;
    this.clearSearch = clearSearch;
    this.filter = filter;
    this.findButton = findButton;
    this.collapsingTitle = collapsingTitle;
    this.container = container;
    this.contentContainer = contentContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.input = input;
    this.loader = loader;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.tvResultsCounter = tvResultsCounter;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root comes back for bind(). addView then attaches
    // it when requested, and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, and only that id reaches the error message.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The back field is bound to the id close_button.
      id = R.id.close_button;
      ImageButton back = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.clear_search;
      ImageButton clearSearch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (clearSearch == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageButton filter = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.find_button;
      ImageButton findButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (findButton == null) {
        break missingId;
      }

      // A view with this id that is not an InsetsAwareCollapsingToolbarLayout fails the cast with
      // ClassCastException.
      id = R.id.collapsing_title;
      InsetsAwareCollapsingToolbarLayout collapsingTitle = (InsetsAwareCollapsingToolbarLayout) ViewBindings
          .findChildViewById(rootView, id);
      if (collapsingTitle == null) {
        break missingId;
      }

      // The container field is bound to search_container, not to an id named container.
      id = R.id.search_container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root itself is this view, so no lookup is made. A root of another class throws
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.input;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // Bound to linear_loader and typed as a LinearProgressIndicator. A circular indicator under
      // this id fails the cast.
      id = R.id.linear_loader;
      LinearProgressIndicator loader = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_results_counter;
      MaterialTextView tvResultsCounter = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResultsCounter == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentSearchBinding((CoordinatorLayout) rootView, appBarLayout, back,
          clearSearch, filter, findButton, collapsingTitle, container, contentContainer,
          coordinatorLayout, input, loader, tabLayout, titleText, tvResultsCounter, viewPager);
    }
    // For example, a missing results counter gives "ru.drarerio.app:id/tv_results_counter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
