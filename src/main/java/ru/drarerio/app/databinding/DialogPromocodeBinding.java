/*
 * Gives typed, ready-made references to the six views of the dialog_promocode layout and to its
 * ScrollView root. Either inflate overload inflates that layout and passes the root to bind, and
 * bind can also be called directly on a tree inflated elsewhere. bind looks up each required child
 * by a fixed ID and throws on the first one that is absent. Only after that does it call the
 * private constructor, so a returned binding never holds a null field. All fields are final, which
 * ties each binding to the one view tree it was built from.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogPromocodeBinding implements ViewBinding {
    /**
     * Private, so callers reach it only through getRoot, which returns it as a ScrollView rather
     * than a plain View.
     */
    private final ScrollView rootView;

    public final CoordinatorLayout coordinatorLayout;
    public final MaterialTextView messageText;
    public final MaterialButton submitButton;
    public final TextInputEditText editText;
    public final CircularProgressIndicator pb;
    public final TextInputLayout inputLayout;

    private DialogPromocodeBinding(ScrollView rootView, MaterialButton submitButton,
                                   CoordinatorLayout coordinatorLayout, TextInputEditText editText,
                                   CircularProgressIndicator pb, TextInputLayout inputLayout,
                                   MaterialTextView messageText) {
        this.rootView = rootView;
        this.coordinatorLayout = coordinatorLayout;
        this.messageText = messageText;
        this.submitButton = submitButton;
        this.editText = editText;
        this.pb = pb;
        this.inputLayout = inputLayout;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order and stop at the first null. id is reassigned just before each
     * lookup, so after a failure it holds the ID that failed. For example, if the edit text is
     * absent, id already holds the third ID, the indicator, layout and text lookups never run, and
     * the exception names that third ID.
     */
    public static DialogPromocodeBinding bind(View rootView) {
        int id = 2131361954;
        MaterialButton submitButton =
                ViewBindings.findChildViewById(rootView, 2131361954);
        if (submitButton != null) {
            id = 2131362224;
            CoordinatorLayout coordinatorLayout =
                    ViewBindings.findChildViewById(rootView, 2131362224);
            if (coordinatorLayout != null) {
                id = 2131362378;
                TextInputEditText editText =
                        ViewBindings.findChildViewById(rootView, 2131362378);
                if (editText != null) {
                    id = 2131362789;
                    CircularProgressIndicator pb =
                            ViewBindings.findChildViewById(rootView, 2131362789);
                    if (pb != null) {
                        id = 2131363002;
                        TextInputLayout inputLayout =
                                ViewBindings.findChildViewById(rootView, 2131363002);
                        if (inputLayout != null) {
                            id = 2131363214;
                            MaterialTextView messageText =
                                    ViewBindings.findChildViewById(rootView, 2131363214);
                            if (messageText != null) {
                                // The cast is reached only after all six lookups succeed; a root
                                // that is not a ScrollView throws ClassCastException here.
                                return new DialogPromocodeBinding((ScrollView) rootView, submitButton,
                                        coordinatorLayout, editText, pb,
                                        inputLayout, messageText);
                            }
                        }
                    }
                }
            }
        }
        // Thrown instead of returning null, so callers never get a partly bound object;
        // getResourceName turns the saved numeric ID into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogPromocodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPromocodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent with attachToRoot false lets a non-null parent supply layout params to
        // the root without adding it, so the inflater returns the layout root itself; adding
        // happens only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_promocode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
