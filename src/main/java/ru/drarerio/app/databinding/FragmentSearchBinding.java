/*
 * Binds the fragment_search layout's views under a CoordinatorLayout root. They include a text
 * input, clear and filter buttons, a linear loader, a collapsing toolbar, a TabLayout and a
 * ViewPager. inflate creates the layout and passes its top view to bind, which resolves each
 * required child by id, casts it and hands the set to the private constructor. A missing id makes
 * bind throw instead of returning.
 */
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

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Same object as coordinator; both come from casting the view passed to bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton clearButton;

  /**
   * btnOpenFilters holds the view with id filter, while filterButton below holds find_button.
   */
  @NonNull
  public final ImageButton btnOpenFilters;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final InsetsAwareCollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout containerTabLayout;

  @NonNull
  public final LinearLayout containerToolbar;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Typed as EditText, so any EditText subclass under the input id is accepted.
   */
  @NonNull
  public final EditText edReal;

  @NonNull
  public final LinearProgressIndicator pbByTyping;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * tvActiveFiltersCount holds the view with id tv_results_counter.
   */
  @NonNull
  public final MaterialTextView tvActiveFiltersCount;

  @NonNull
  public final ViewPager viewPager;

  private FragmentSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ImageButton btnBack,
      @NonNull ImageButton clearButton, @NonNull ImageButton btnOpenFilters,
      @NonNull ImageButton filterButton,
      @NonNull InsetsAwareCollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout containerTabLayout, @NonNull LinearLayout containerToolbar,
      @NonNull CoordinatorLayout coordinator, @NonNull EditText edReal,
      @NonNull LinearProgressIndicator pbByTyping,
      @NonNull TabLayout tabLayout, @NonNull MaterialTextView tvTitle,
      @NonNull MaterialTextView tvActiveFiltersCount, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnBack = btnBack;
    this.clearButton = clearButton;
    this.btnOpenFilters = btnOpenFilters;
    this.filterButton = filterButton;
    this.collapsingToolbar = collapsingToolbar;
    this.containerTabLayout = containerTabLayout;
    this.containerToolbar = containerToolbar;
    this.coordinator = coordinator;
    this.edReal = edReal;
    this.pbByTyping = pbByTyping;
    this.tabLayout = tabLayout;
    this.tvTitle = tvTitle;
    this.tvActiveFiltersCount = tvActiveFiltersCount;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent nothing is attached, and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout's own top view rather than the parent, as bind needs; with
    // attachToParent true a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the id just tried, so only the first missing
    // view in this order is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.clear_search;
      ImageButton clearButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageButton btnOpenFilters = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenFilters == null) {
        break missingId;
      }

      id = R.id.find_button;
      ImageButton filterButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.collapsing_title;
      // The view under collapsing_title must be the app's InsetsAwareCollapsingToolbarLayout or a
      // subclass, or this cast throws ClassCastException.
      InsetsAwareCollapsingToolbarLayout collapsingToolbar = (InsetsAwareCollapsingToolbarLayout) ViewBindings
          .findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.search_container;
      FrameLayout containerTabLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerTabLayout == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout containerToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerToolbar == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, since findChildViewById searches only
      // descendants of rootView.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.input;
      EditText edReal = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edReal == null) {
        break missingId;
      }

      id = R.id.linear_loader;
      LinearProgressIndicator pbByTyping = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (pbByTyping == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView tvTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_results_counter;
      MaterialTextView tvActiveFiltersCount = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvActiveFiltersCount == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order; the four ImageButton parameters share a
      // type, so a swap among them compiles and silently binds the wrong button.
      return new FragmentSearchBinding((CoordinatorLayout) rootView, appbar, btnBack,
          clearButton, btnOpenFilters, filterButton, collapsingToolbar, containerTabLayout, containerToolbar,
          coordinator, edReal, pbByTyping, tabLayout, tvTitle, tvActiveFiltersCount, viewPager);
    }
    // For example, a missing results counter gives "ru.drarerio.app:id/tv_results_counter".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
