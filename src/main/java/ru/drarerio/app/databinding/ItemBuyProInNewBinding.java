/*
 * Wraps item_buy_pro_in_new, a MaterialCardView containing a header container, a close button, a
 * feature image, title and description texts, a divider, a label, a purchase button and a
 * ConstraintLayout Barrier. inflate builds the tree, attaches it only on request, and passes the
 * root to bind. bind looks up the nine ids in alphabetical order and either returns a binding
 * holding all of them or throws naming the first missing id. Each field is assigned once in the
 * constructor.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.DividerView;

/**
 * Binding for item_buy_pro_in_new, rooted in a MaterialCardView; bind requires every listed view.
 */
public final class ItemBuyProInNewBinding implements ViewBinding {
  @NonNull
  public final MaterialButton btnBuyProFromBanner;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageView ivFeatureImage;

  @NonNull
  public final MaterialTextView tvFeatureDescription;

  @NonNull
  public final MaterialTextView tvFeatureTitle;

  /**
   * Private, and exposed through getRoot with the MaterialCardView type, which narrows the View
   * declared by ViewBinding.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A Barrier is found by id like any other view here, so the layout must declare it with the id
   * barrier or bind fails.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LinearLayout containerHeader;

  /**
   * Looked up under R.id.dividerView, an id written in camel case unlike the snake_case ids of the
   * other views; renaming it in the layout changes that constant.
   */
  @NonNull
  public final DividerView dividerView;

  @NonNull
  public final MaterialTextView tvLabelGetAllFeatures;

  /**
   * bind passes the arguments in the same alphabetical order as its lookups; the assignment order
   * inside has no effect, since each field is independent.
   */
  private ItemBuyProInNewBinding(final MaterialCardView rootView, final Barrier barrier,
      final MaterialButton btnBuyProFromBanner, final ImageButton btnClose,
      final LinearLayout containerHeader, final DividerView dividerView,
      final ImageView ivFeatureImage, final MaterialTextView tvFeatureDescription,
      final MaterialTextView tvFeatureTitle,
      final MaterialTextView tvLabelGetAllFeatures) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.containerHeader = containerHeader;
    this.dividerView = dividerView;
    this.tvLabelGetAllFeatures = tvLabelGetAllFeatures;
    this.btnBuyProFromBanner = btnBuyProFromBanner;
    this.btnClose = btnClose;
    this.ivFeatureImage = ivFeatureImage;
    this.tvFeatureDescription = tvFeatureDescription;
    this.tvFeatureTitle = tvFeatureTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBuyProInNewBinding inflate(@NonNull final LayoutInflater inflater) {
    return ItemBuyProInNewBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBuyProInNewBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params to the inflated card; the root is attached below, and
    // only on request.
    final View root = inflater.inflate(R.layout.item_buy_pro_in_new, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return ItemBuyProInNewBinding.bind(root);
  }

  @NonNull
  public static ItemBuyProInNewBinding bind(@NonNull final View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      // For example, if barrier is present but btn_close is not, id is btn_close when the block
      // exits, and the six later lookups are skipped.
      id = R.id.barrier;
      final Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_buy_pro_from_banner;
      final MaterialButton btnBuyProFromBanner = rootView.findViewById(id);
      if (btnBuyProFromBanner == null) {
        break missingId;
      }

      id = R.id.btn_close;
      final ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.container_header;
      final LinearLayout containerHeader = rootView.findViewById(id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.dividerView;
      final DividerView dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.iv_feature_image;
      // If this id resolves to a view that is not an ImageView, the implicit cast throws
      // ClassCastException instead of the missing-view exception.
      final ImageView ivFeatureImage = rootView.findViewById(id);
      if (ivFeatureImage == null) {
        break missingId;
      }

      id = R.id.tv_feature_description;
      final MaterialTextView tvFeatureDescription = rootView.findViewById(id);
      if (tvFeatureDescription == null) {
        break missingId;
      }

      id = R.id.tv_feature_title;
      final MaterialTextView tvFeatureTitle = rootView.findViewById(id);
      if (tvFeatureTitle == null) {
        break missingId;
      }

      id = R.id.tv_label_get_all_features;
      final MaterialTextView tvLabelGetAllFeatures = rootView.findViewById(id);
      if (tvLabelGetAllFeatures == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemBuyProInNewBinding((MaterialCardView) rootView, barrier, btnBuyProFromBanner, btnClose, containerHeader, dividerView, ivFeatureImage, tvFeatureDescription, tvFeatureTitle, tvLabelGetAllFeatures);
    }

    // The message ends with a name of the form package:id/tv_feature_title, obtained from the
    // stored int through getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)
    ));
  }
}
