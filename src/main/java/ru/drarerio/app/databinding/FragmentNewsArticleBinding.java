/*
 * Inflates or binds the fragment_news_article layout and exposes eight of its views found by ID:
 * an app bar and toolbar, a swipe-to-refresh layout, a nested scroll view, the articleContent
 * linear layout, a VideoEnabledWebView, a related-news RecyclerView and a frame layout. The
 * inflate overloads feed into bind, which checks every view in a fixed order and builds the
 * binding only when all are present; otherwise it throws, naming the first view it could not find.
 * Fields are final and set once, so a binding always refers to the views of the one root it was
 * built from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import ru.drarerio.app.R;
import ru.drarerio.app.ui.navigation.newsarticle.VideoEnabledWebView;

public final class FragmentNewsArticleBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout articleContent;

  @NonNull
  public final VideoEnabledWebView webView;

  @NonNull
  public final RecyclerView rvRelatedNews;

  @NonNull
  public final FrameLayout flFullScreenVideo;

  private FragmentNewsArticleBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar, @NonNull MaterialToolbar toolbar, @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull NestedScrollView nestedScrollView, @NonNull LinearLayout articleContent, @NonNull VideoEnabledWebView webView, @NonNull RecyclerView rvRelatedNews, @NonNull FrameLayout flFullScreenVideo) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.toolbar = toolbar;
    this.swipeToRefresh = swipeToRefresh;
    this.nestedScrollView = nestedScrollView;
    this.articleContent = articleContent;
    this.webView = webView;
    this.rvRelatedNews = rvRelatedNews;
    this.flFullScreenVideo = flFullScreenVideo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, is used only for layout parameters because attachToRoot is fixed at
    // false. addView then attaches on request, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_news_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsArticleBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share one exit: each null breaks out with id still set to that view's ID. For
    // example, if every view up to webView is present but rvRelatedNews is missing, id is
    // R.id.rvRelatedNews and flFullScreenVideo is never looked up.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.articleContent;
      LinearLayout articleContent = ViewBindings.findChildViewById(rootView, id);
      if (articleContent == null) {
        break missingId;
      }

      id = R.id.webView;
      VideoEnabledWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.rvRelatedNews;
      RecyclerView rvRelatedNews = ViewBindings.findChildViewById(rootView, id);
      if (rvRelatedNews == null) {
        break missingId;
      }

      id = R.id.flFullScreenVideo;
      FrameLayout flFullScreenVideo = ViewBindings.findChildViewById(rootView, id);
      if (flFullScreenVideo == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a CoordinatorLayout; any other type throws
      // ClassCastException here.
      return new FragmentNewsArticleBinding((CoordinatorLayout) rootView, appbar, toolbar, swipeToRefresh, nestedScrollView, articleContent, webView, rvRelatedNews, flFullScreenVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, matching the @NonNull promise on every
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
