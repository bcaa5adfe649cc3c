/*
 * Binds a switch setting row: a ProBadgeView, the app's Switch and a title under a LinearLayout
 * root. The inflate overloads route the inflated view into bind, which checks badge, then
 * switcher, then switcher_title. bind throws NullPointerException for the first that is missing.
 * The root doubles as the container field.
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
import ru.drarerio.app.ui.custom.views.Switch;

public final class ItemSettingSwitcherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProBadgeView proBadge;

  /**
   * Same object as rootView; bind assigns both from the one root cast.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Switch switcher;

  @NonNull
  public final MaterialTextView title;

  private ItemSettingSwitcherBinding(@NonNull LinearLayout rootView, @NonNull ProBadgeView proBadge,
      @NonNull LinearLayout container, @NonNull Switch switcher,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.proBadge = proBadge;
    this.container = container;
    this.switcher = switcher;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row itself; parent, when given, still shapes its
    // layout params, and addView then attaches it if asked.
    View root = inflater.inflate(R.layout.item_setting_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSwitcherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The badge is looked up first, so with several children missing the message names badge.
      id = R.id.badge;
      ProBadgeView proBadge = ViewBindings.findChildViewById(rootView, id);
      if (proBadge == null) {
        break missingId;
      }

      // This cast comes after the badge check, so a wrong root type with a present badge surfaces
      // as ClassCastException instead of the missing-ID error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.switcher;
      // Switch is the app's own view class from ru.drarerio.app.ui.custom.views. A view of another
      // type under this ID fails the assignment with ClassCastException.
      Switch switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      // The title field is filled from the view with ID switcher_title, the last of the three
      // checks.
      id = R.id.switcher_title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemSettingSwitcherBinding((LinearLayout) rootView, proBadge, container, switcher,
          title);
    }
    // Reached only by a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
