/*
 * Binds the dialog_new_features_item layout, an icon and two text views under a LinearLayout root,
 * to typed fields. inflate creates the views and passes the root to bind. bind looks up the three
 * children in order and either builds the binding or throws a NullPointerException naming the
 * first absent id. Unlike in the features dialog binding, each field name here matches the id it
 * is read from.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogNewFeaturesItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView descriptionText;

    private DialogNewFeaturesItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView iconImage, @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView descriptionText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

    @NonNull
    public static DialogNewFeaturesItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is created detached and without layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewFeaturesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached by the inflater itself. The addView below does that and
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_new_features_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewFeaturesItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.iconImage;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // A view found under this id must be a MaterialTextView. Any other class fails the
            // cast with a ClassCastException rather than the missing-view error.
            id = R.id.titleText;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.descriptionText;
            MaterialTextView descriptionText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // The root is cast only after all three children are found, so a non-LinearLayout root
            // fails here with a ClassCastException.
            return new DialogNewFeaturesItemBinding((LinearLayout) rootView, iconImage, titleText,
                    descriptionText);
        }
        // For example, a missing iconImage gives "Missing required view with ID:
        // ru.drarerio.app:id/iconImage".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
