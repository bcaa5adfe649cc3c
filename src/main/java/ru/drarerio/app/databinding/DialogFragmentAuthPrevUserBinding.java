/*
 * Holds typed references to three buttons, a content column and a text view of the
 * dialog_fragment_auth_prev_user layout, under a FrameLayout root. Inflation goes through inflate,
 * which may attach the root to a given parent, and then through bind, which resolves the five
 * children one by one. The first child that cannot be found stops bind and is named, by resource
 * name, in the NullPointerException it throws. Otherwise the children and the cast root are passed
 * to the private constructor.
 */
package ru.drarerio.app.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogFragmentAuthPrevUserBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    /**
     * Bound to the view with id authButton.
     */
    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Bound to the view with id footerText.
     */
    @NonNull
    public final MaterialTextView titleText;

    private DialogFragmentAuthPrevUserBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton, @NonNull LinearLayout contentLayout,
            @NonNull MaterialTextView titleText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

    /**
     * Same as calling the three-argument inflate with no parent and no attaching.
     */
    @NonNull
    public static DialogFragmentAuthPrevUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFragmentAuthPrevUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view separately means bind always
        // receives the layout's own root. parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_fragment_auth_prev_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFragmentAuthPrevUserBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Each step records the id before searching, so after a break id names only the view
            // whose lookup returned null. A view with the right id but a different type fails its
            // cast with a ClassCastException instead.
            id = R.id.prevUserFirstButton;
            MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.prevUserSecondButton;
            MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.authButton;
            MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.footerText;
            MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout last, after every child has been found.
            return new DialogFragmentAuthPrevUserBinding((FrameLayout) rootView, firstButton,
                    secondButton, thirdButton, contentLayout, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
