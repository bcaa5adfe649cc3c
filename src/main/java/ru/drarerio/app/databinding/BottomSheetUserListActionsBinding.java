/*
 * Binds the bottom_sheet_user_list_actions layout: a LinearLayout root with a nested Pro tip block
 * and three buttons. inflate hands the inflated view to bind, which finds each child by id in turn
 * and throws on the first one missing. blockProTip is wrapped in its own ViewBlockProTipBinding,
 * so its inner views are reached through that field.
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
import com.google.android.material.button.MaterialButton;
import ru.drarerio.app.R;

public final class BottomSheetUserListActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding whose root is the view with id blockProTip.
   */
  @NonNull
  public final ViewBlockProTipBinding blockProTip;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final MaterialButton btnRemoveItem;

  @NonNull
  public final MaterialButton btnBuyPro;

  private BottomSheetUserListActionsBinding(@NonNull LinearLayout rootView, @NonNull ViewBlockProTipBinding blockProTip, @NonNull MaterialButton btnUpdate, @NonNull MaterialButton btnRemoveItem, @NonNull MaterialButton btnBuyPro) {
    this.rootView = rootView;
    this.blockProTip = blockProTip;
    this.btnUpdate = btnUpdate;
    this.btnRemoveItem = btnRemoveItem;
    this.btnBuyPro = btnBuyPro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetUserListActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetUserListActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.bottom_sheet_user_list_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetUserListActionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. When a break leaves this block, id names the missing view. Order
    // is blockProTip, then btnUpdate, btnRemoveItem and btnBuyPro.
    missingId: {
      id = R.id.blockProTip;
      View blockProTip = ViewBindings.findChildViewById(rootView, id);
      if (blockProTip == null) {
        break missingId;
      }
      // The nested binding is created before the buttons are looked up, so any failure from its
      // own bind happens first.
      ViewBlockProTipBinding binding_blockProTip = ViewBlockProTipBinding.bind(blockProTip);

      id = R.id.btnUpdate;
      MaterialButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.btnRemoveItem;
      MaterialButton btnRemoveItem = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveItem == null) {
        break missingId;
      }

      id = R.id.btnBuyPro;
      MaterialButton btnBuyPro = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPro == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Throws ClassCastException if the root is not a
      // LinearLayout.
      return new BottomSheetUserListActionsBinding((LinearLayout) rootView, binding_blockProTip, btnUpdate, btnRemoveItem, btnBuyPro);
    }
    // Converts the id of the failed lookup into its resource name, so the message names the view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
