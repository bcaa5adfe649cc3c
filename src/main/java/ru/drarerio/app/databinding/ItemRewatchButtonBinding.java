/*
 * Binds the item_rewatch_button layout, a FrameLayout root, to its LinearLayout container, a
 * progress indicator, a ProBadgeView and four text views. inflate produces the root and bind
 * resolves each of the seven children in a fixed order. Construction happens only once all are
 * found; otherwise bind throws naming the first absent id. Each field takes the view of the id
 * looked up just before it, so names and ids do not line up one to one.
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

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.ProBadgeView;

public final class ItemRewatchButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnAction;

  @NonNull
  public final MaterialTextView tvWatchDate;

  @NonNull
  public final CircularProgressIndicator pb;

  @NonNull
  public final ProBadgeView proBadge;

  @NonNull
  public final MaterialTextView secondText;

  @NonNull
  public final MaterialTextView thirdText;

  @NonNull
  public final MaterialTextView dividerWatchData;

  /**
   * Private constructor, reached only from bind after every child reference was checked non-null.
   */
  private ItemRewatchButtonBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnAction,
      @NonNull MaterialTextView tvWatchDate, @NonNull CircularProgressIndicator pb,
      @NonNull ProBadgeView proBadge, @NonNull MaterialTextView secondText,
      @NonNull MaterialTextView thirdText, @NonNull MaterialTextView dividerWatchData) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tvWatchDate = tvWatchDate;
    this.pb = pb;
    this.proBadge = proBadge;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.dividerWatchData = dividerWatchData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRewatchButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRewatchButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root, not the parent, reaches bind. addView then
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_rewatch_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRewatchButtonBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id whose view was not found.
    int id;
    missingId: {
      // btnAction is the view with id R.id.container, and tvWatchDate below comes from
      // R.id.rewatchFirstText.
      id = R.id.container;
      LinearLayout btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.rewatchFirstText;
      MaterialTextView tvWatchDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchDate == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      CircularProgressIndicator pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      // The ProBadgeView is required like every other child; without it bind throws and no binding
      // is returned.
      id = R.id.proBadge;
      ProBadgeView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      id = R.id.rewatchSecondText;
      MaterialTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.rewatchThirdText;
      MaterialTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // dividerWatchData is a MaterialTextView taken from R.id.fourthText.
      id = R.id.fourthText;
      MaterialTextView dividerWatchData = ViewBindings.findChildViewById(rootView, id);
      if (dividerWatchData == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a FrameLayout.
      return new ItemRewatchButtonBinding((FrameLayout) rootView, btnAction, tvWatchDate,
          pb, proBadge, secondText, thirdText, dividerWatchData);
    }
    // For example, if rewatchSecondText were absent, id would still hold that value here and the
    // message would end in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
