/*
 * Maps the dialog_fragment_auth_native_host layout onto typed fields: a ScrollView root holding a
 * content column, a fragment container, a circular progress indicator and two text views. Both
 * inflate overloads inflate the layout and pass the result to bind. bind looks up the five
 * children in order, casts each to its expected type, and builds the binding only if all of them
 * are found. A missing child ends the lookup at once and becomes a NullPointerException that names
 * that child's resource.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogFragmentAuthNativeHostBinding implements ViewBinding {
    /**
     * Private, and exposed through getRoot, which returns it typed as ScrollView rather than View.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    /**
     * Filled from the view with id subtitleText, not from an id named after the field.
     */
    @NonNull
    public final MaterialTextView primaryText;

    /**
     * Filled from the view with id footerText.
     */
    @NonNull
    public final MaterialTextView secondaryText;

    private DialogFragmentAuthNativeHostBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout contentLayout, @NonNull FragmentContainerView fragmentContainer,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull MaterialTextView primaryText, @NonNull MaterialTextView secondaryText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.progressIndicator = progressIndicator;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

    @NonNull
    public static DialogFragmentAuthNativeHostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentAuthNativeHostBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params from that parent
        // while keeping it detached. The explicit addView then attaches it and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_fragment_auth_native_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentAuthNativeHostBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Unlike the auth host binding, contentLayout here is a child found by id, so the root
            // must contain a descendant with this id.
            id = R.id.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The order of these lookups decides which id appears in the error when more than one
            // view is absent. If progressIndicator and footerText are both gone, only
            // progressIndicator is reported.
            id = R.id.progressIndicator;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            MaterialTextView primaryText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.footerText;
            MaterialTextView secondaryText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // The root is cast only after all the children are found, so a root that is not a
            // ScrollView raises a ClassCastException here and not the missing-view error.
            return new DialogFragmentAuthNativeHostBinding((ScrollView) rootView, contentLayout,
                    fragmentContainer, progressIndicator, primaryText, secondaryText);
        }
        // For example, a missing footerText gives "Missing required view with ID:
        // ru.drarerio.app:id/footerText".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
