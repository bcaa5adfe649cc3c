/*
 * Binds the views of the dialog_fragment_auth_host layout to typed final fields, so callers avoid
 * repeated view lookups. Callers either inflate the layout with one of the two inflate overloads,
 * which both end in bind, or call bind on a root they have already inflated. bind resolves each
 * required child in a fixed order and stops at the first one it cannot find, naming that child's
 * resource in a NullPointerException. Once built, the binding keeps one reference per view, and
 * those references never change.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;

public final class DialogFragmentAuthHostBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * bind does not look this up by id. It is filled with the root view itself, so it is the same
     * object that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageView imageView;

    private DialogFragmentAuthHostBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull MaterialCardView cardView,
            @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.fragmentContainer = fragmentContainer;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached to anything.
     */
    @NonNull
    public static DialogFragmentAuthHostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentAuthHostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is done by hand below, so the view handed to bind is the layout's own root and
        // not the parent. When attachToParent is true, parent is dereferenced, so a non-null
        // parent is required in that case.
        View root = inflater.inflate(R.layout.dialog_fragment_auth_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentAuthHostBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // The root is cast instead of searched for, because ViewBindings.findChildViewById
            // looks only beneath rootView. A root that is not a ConstraintLayout fails here with a
            // ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // Each id is stored in id before its lookup, so on a break id still names the view
            // that was missing. If both the card and the container are absent, only hostCardView
            // is reported, because the checks run in this order.
            id = R.id.hostCardView;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            return new DialogFragmentAuthHostBinding((ConstraintLayout) rootView, contentLayout,
                    cardView, fragmentContainer, imageView);
        }
        // getResourceName turns the int id into its package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
