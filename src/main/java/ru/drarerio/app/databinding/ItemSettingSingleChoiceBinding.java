/*
 * Binds a single-choice setting row: a title, a ProBadgeView and a value text under a LinearLayout
 * root. The inflate overloads pass the inflated view to bind, which checks the three children in a
 * fixed order. bind stops at the first that is missing, and its exception names that ID.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.ProBadgeView;

public final class ItemSettingSingleChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final ProBadgeView proBadge;

  /**
   * Refers to the root itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MaterialTextView valueText;

  private ItemSettingSingleChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView title, @NonNull ProBadgeView proBadge, @NonNull LinearLayout container,
      @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.title = title;
    this.proBadge = proBadge;
    this.container = container;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSingleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSingleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the manual addView keeps the return value the
    // inflated row.
    View root = inflater.inflate(R.layout.item_setting_single_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSingleChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order is choice_title, badge, value_text. If both badge and value_text are absent,
      // id is left at badge when the block is exited, so the message names badge only.
      id = R.id.choice_title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.badge;
      ProBadgeView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-LinearLayout root with a present title and
      // badge throws ClassCastException rather than a missing-ID message.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.value_text;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ItemSettingSingleChoiceBinding((LinearLayout) rootView, title, proBadge, container,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
