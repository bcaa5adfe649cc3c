/*
 * Exposes the views of the dialog_new_features layout as typed final fields: a LinearLayout
 * holding a DotsIndicator, a title, a description and a WrapContentViewPager. The inflate
 * overloads create the view tree and pass it to bind. bind finds the four children in order, stops
 * at the first missing one and reports its resource name in a NullPointerException. The two custom
 * view types come from the app's own ui.custom.views package, and a view of any other class under
 * those ids fails the casts in bind.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.views.DotsIndicator;
import ru.drarerio.app.ui.custom.views.WrapContentViewPager;

public final class DialogNewFeaturesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DotsIndicator dotsIndicator;

    /**
     * Bound to the view with id headerText.
     */
    @NonNull
    public final MaterialTextView titleText;

    /**
     * Bound to the view with id footerText.
     */
    @NonNull
    public final MaterialTextView descriptionText;

    @NonNull
    public final WrapContentViewPager featuresPager;

    private DialogNewFeaturesBinding(@NonNull LinearLayout rootView,
            @NonNull DotsIndicator dotsIndicator, @NonNull MaterialTextView titleText,
            @NonNull MaterialTextView descriptionText,
            @NonNull WrapContentViewPager featuresPager) {
        this.rootView = rootView;
        this.dotsIndicator = dotsIndicator;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.featuresPager = featuresPager;
    }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

    @NonNull
    public static DialogNewFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNewFeaturesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the view passed to bind is always the layout root. If
        // attachToParent is true, the addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_new_features, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNewFeaturesBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // dotsIndicator is checked first, so if it and the pager are both absent, the message
            // names dotsIndicator.
            id = R.id.dotsIndicator;
            DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.headerText;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.footerText;
            MaterialTextView descriptionText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.featuresPager;
            WrapContentViewPager featuresPager = (WrapContentViewPager) ViewBindings.findChildViewById(rootView, id);
            if (featuresPager == null) {
                break missingId;
            }

            // The root is cast to LinearLayout last, after all four lookups succeed.
            return new DialogNewFeaturesBinding((LinearLayout) rootView, dotsIndicator, titleText,
                    descriptionText, featuresPager);
        }
        // For example, a missing featuresPager gives "Missing required view with ID:
        // ru.drarerio.app:id/featuresPager".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
