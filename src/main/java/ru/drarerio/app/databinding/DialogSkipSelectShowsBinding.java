/*
 * Gives typed references to two buttons and a text view of the dialog_skip_select_shows layout,
 * rooted in a LinearLayout. The inflate overloads inflate that layout and pass the root to bind.
 * bind requires all three views and only then builds the binding, so no field of a returned
 * binding is null.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogSkipSelectShowsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton confirmButton;
    public final MaterialTextView messageText;
    public final MaterialButton skipButton;

    private DialogSkipSelectShowsBinding(LinearLayout rootView, MaterialButton confirmButton,
                                         MaterialButton skipButton, MaterialTextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.skipButton = skipButton;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The three lookups run in a fixed order, and id is set before each. So if skipButton is
     * absent, the message names the second ID and the text view is never searched.
     */
    public static DialogSkipSelectShowsBinding bind(View rootView) {
        int id = 2131362312;
        MaterialButton confirmButton =
                ViewBindings.findChildViewById(rootView, 2131362312);
        if (confirmButton != null) {
            id = 2131362313;
            MaterialButton skipButton =
                    ViewBindings.findChildViewById(rootView, 2131362313);
            if (skipButton != null) {
                id = 2131362314;
                MaterialTextView messageText =
                        ViewBindings.findChildViewById(rootView, 2131362314);
                if (messageText != null) {
                    // The root is cast to LinearLayout only after all three views are found; any
                    // other root type throws ClassCastException here.
                    return new DialogSkipSelectShowsBinding((LinearLayout) rootView,
                            confirmButton, skipButton, messageText);
                }
            }
        }
        // getResourceName turns the saved numeric ID into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogSkipSelectShowsBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static DialogSkipSelectShowsBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                       boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root; addView then attaches it
        // only when asked, and parent must be non-null then.
        View root = inflater.inflate(R.layout.dialog_skip_select_shows, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
