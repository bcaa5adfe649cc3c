/*
 * Gives typed references to the five cards and five labels of the dialog_set_show_watch_status
 * layout, rooted in a NestedScrollView. The inflate overloads inflate that layout and pass its
 * root to bind, and bind may also wrap a tree inflated elsewhere. bind looks up all five cards in
 * order, then all five labels. It calls the private constructor only after the tenth lookup
 * succeeds, so no field of a returned binding is null. Fields are final and stay tied to that
 * tree.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import ru.drarerio.app.R;

public final class DialogSetShowWatchStatusBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot typed as NestedScrollView.
     */
    private final NestedScrollView rootView;

    /**
     * Cards and labels are numbered one to five; bind searches them in that order, all cards
     * before any label.
     */
    public final MaterialCardView cardOne;
    public final MaterialCardView cardTwo;
    public final MaterialCardView cardThree;
    public final MaterialCardView cardFour;
    public final MaterialCardView cardFive;
    public final MaterialTextView labelOne;
    public final MaterialTextView labelTwo;
    public final MaterialTextView labelThree;
    public final MaterialTextView labelFour;
    public final MaterialTextView labelFive;

    /**
     * Private and called only from bind, with ten non-null views, after every lookup succeeds.
     */
    private DialogSetShowWatchStatusBinding(NestedScrollView rootView, MaterialCardView cardOne,
                                            MaterialCardView cardTwo, MaterialCardView cardThree,
                                            MaterialCardView cardFour, MaterialCardView cardFive,
                                            MaterialTextView labelOne, MaterialTextView labelTwo,
                                            MaterialTextView labelThree, MaterialTextView labelFour,
                                            MaterialTextView labelFive) {
        this.rootView = rootView;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.cardFour = cardFour;
        this.cardFive = cardFive;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * id is reassigned before each lookup, so at the throw it names the lookup that failed. For
     * example, if cardFour is absent, id holds the fourth ID, cardFive and every label are never
     * searched, and the exception reports the fourth ID.
     */
    public static DialogSetShowWatchStatusBinding bind(View rootView) {
        int id = 2131362053;
        MaterialCardView cardOne =
                ViewBindings.findChildViewById(rootView, 2131362053);
        if (cardOne != null) {
            id = 2131362055;
            MaterialCardView cardTwo =
                    ViewBindings.findChildViewById(rootView, 2131362055);
            if (cardTwo != null) {
                id = 2131362056;
                MaterialCardView cardThree =
                        ViewBindings.findChildViewById(rootView, 2131362056);
                if (cardThree != null) {
                    id = 2131362057;
                    MaterialCardView cardFour =
                            ViewBindings.findChildViewById(rootView, 2131362057);
                    if (cardFour != null) {
                        id = 2131362058;
                        MaterialCardView cardFive =
                                ViewBindings.findChildViewById(rootView, 2131362058);
                        if (cardFive != null) {
                            // Label lookups start only after all five cards are found, so a
                            // missing card is reported ahead of any missing label.
                            id = 2131363233;
                            MaterialTextView labelOne =
                                    ViewBindings.findChildViewById(rootView, 2131363233);
                            if (labelOne != null) {
                                id = 2131363236;
                                MaterialTextView labelTwo =
                                        ViewBindings.findChildViewById(rootView, 2131363236);
                                if (labelTwo != null) {
                                    id = 2131363237;
                                    MaterialTextView labelThree =
                                            ViewBindings.findChildViewById(rootView, 2131363237);
                                    if (labelThree != null) {
                                        id = 2131363238;
                                        MaterialTextView labelFour =
                                                ViewBindings.findChildViewById(rootView, 2131363238);
                                        if (labelFour != null) {
                                            id = 2131363239;
                                            MaterialTextView labelFive =
                                                    ViewBindings.findChildViewById(rootView, 2131363239);
                                            if (labelFive != null) {
                                                // The root cast runs last; a root that is not a
                                                // NestedScrollView throws ClassCastException here,
                                                // after all ten views were found.
                                                return new DialogSetShowWatchStatusBinding((NestedScrollView) rootView,
                                                        cardOne, cardTwo, cardThree, cardFour, cardFive,
                                                        labelOne, labelTwo, labelThree, labelFour, labelFive);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup ends here; getResourceName turns the saved ID into a readable name for
        // the message.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogSetShowWatchStatusBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static DialogSetShowWatchStatusBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                          boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout root itself, which bind uses as
        // its search root.
        View root = inflater.inflate(R.layout.dialog_set_show_watch_status, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so if a view is missing, the root is already in
            // parent when the exception is thrown.
            parent.addView(root);
        }
        return bind(root);
    }
}
