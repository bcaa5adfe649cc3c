/*
 * Binds the bottom_sheet_change_avatar layout: a LinearLayout root with a nested settings header,
 * three buttons and a container for an avatar change in progress. inflate hands the inflated view
 * to bind, which finds each child by id in turn and throws on the first one missing. The header is
 * wrapped in its own ViewSettingsHeaderBinding, so its inner views are reached through header
 * rather than as fields of this class.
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
import com.google.android.material.button.MaterialButton;
import ru.drarerio.app.R;

public final class BottomSheetChangeAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewSettingsHeaderBinding header;

  @NonNull
  public final MaterialButton btnChooseImageFromGallery;

  @NonNull
  public final MaterialButton btnRemoveAvatar;

  @NonNull
  public final MaterialButton btnBuyPro;

  @NonNull
  public final FrameLayout containerAvatarIsChanging;

  private BottomSheetChangeAvatarBinding(@NonNull LinearLayout rootView, @NonNull ViewSettingsHeaderBinding header, @NonNull MaterialButton btnChooseImageFromGallery, @NonNull MaterialButton btnRemoveAvatar, @NonNull MaterialButton btnBuyPro, @NonNull FrameLayout containerAvatarIsChanging) {
    this.rootView = rootView;
    // Holds a nested binding rather than a view. Its root is the included header view.
    this.header = header;
    this.btnChooseImageFromGallery = btnChooseImageFromGallery;
    this.btnRemoveAvatar = btnRemoveAvatar;
    this.btnBuyPro = btnBuyPro;
    this.containerAvatarIsChanging = containerAvatarIsChanging;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChangeAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChangeAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.bottom_sheet_change_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChangeAvatarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. When a break leaves this block, id names the missing view, which
    // the code after the block reports. Lookup order is header, then the gallery, remove and Pro
    // buttons, then the container.
    missingId: {
      id = R.id.header;
      // Found as a plain View, because only the nested binding below needs its concrete type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built before the remaining buttons are checked, so any failure from
      // the header's own bind comes before a missing-button error.
      ViewSettingsHeaderBinding binding_header = ViewSettingsHeaderBinding.bind(header);

      id = R.id.btnChooseImageFromGallery;
      MaterialButton btnChooseImageFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseImageFromGallery == null) {
        break missingId;
      }

      id = R.id.btnRemoveAvatar;
      MaterialButton btnRemoveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAvatar == null) {
        break missingId;
      }

      id = R.id.btnBuyPro;
      MaterialButton btnBuyPro = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyPro == null) {
        break missingId;
      }

      id = R.id.containerAvatarIsChanging;
      FrameLayout containerAvatarIsChanging = ViewBindings.findChildViewById(rootView, id);
      if (containerAvatarIsChanging == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Throws ClassCastException if the root is not a
      // LinearLayout.
      return new BottomSheetChangeAvatarBinding((LinearLayout) rootView, binding_header, btnChooseImageFromGallery, btnRemoveAvatar, btnBuyPro, containerAvatarIsChanging);
    }
    // Converts the id left over from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
