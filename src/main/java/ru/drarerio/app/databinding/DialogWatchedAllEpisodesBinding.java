/*
 * Gives typed references to two buttons, two checkboxes and a text view of the
 * dialog_watched_all_episodes layout, rooted in a LinearLayout. The inflate overloads inflate that
 * layout and pass the root to bind. bind looks up the five views by fixed IDs and builds the
 * binding only when all of them exist. Final fields keep it tied to that tree, and nothing here
 * reads or sets the checkbox states.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogWatchedAllEpisodesBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton confirmButton;
    public final MaterialButton cancelButton;
    public final MaterialTextView messageText;
    public final MaterialCheckBox secondCheckBox;
    public final MaterialCheckBox firstCheckBox;

    private DialogWatchedAllEpisodesBinding(LinearLayout rootView, MaterialButton confirmButton,
                                            MaterialButton cancelButton,
                                            MaterialCheckBox firstCheckBox,
                                            MaterialCheckBox secondCheckBox,
                                            MaterialTextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups go buttons first, then checkboxes, then the text view. id is updated before each
     * lookup, so if secondCheckBox is absent, id holds the fourth ID, the text view is skipped,
     * and the exception names that ID.
     */
    public static DialogWatchedAllEpisodesBinding bind(View rootView) {
        int id = 2131361966;
        MaterialButton confirmButton =
                ViewBindings.findChildViewById(rootView, 2131361966);
        if (confirmButton != null) {
            id = 2131361972;
            MaterialButton cancelButton =
                    ViewBindings.findChildViewById(rootView, 2131361972);
            if (cancelButton != null) {
                id = 2131362077;
                MaterialCheckBox firstCheckBox =
                        ViewBindings.findChildViewById(rootView, 2131362077);
                if (firstCheckBox != null) {
                    id = 2131362078;
                    MaterialCheckBox secondCheckBox =
                            ViewBindings.findChildViewById(rootView, 2131362078);
                    if (secondCheckBox != null) {
                        id = 2131363066;
                        MaterialTextView messageText =
                                ViewBindings.findChildViewById(rootView, 2131363066);
                        if (messageText != null) {
                            // Reached only when all five lookups succeed; a root that is not a
                            // LinearLayout fails this cast with ClassCastException.
                            return new DialogWatchedAllEpisodesBinding((LinearLayout) rootView,
                                    confirmButton, cancelButton, firstCheckBox, secondCheckBox,
                                    messageText);
                        }
                    }
                }
            }
        }
        // Every failed lookup falls through to here; getResourceName turns id into a readable name
        // for the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogWatchedAllEpisodesBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static DialogWatchedAllEpisodesBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root itself; attaching, when
        // requested, happens before bind runs, so a bind failure leaves the root in parent.
        View root = inflater.inflate(R.layout.dialog_watched_all_episodes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
