/*
 * Gives typed references to the three cards and three labels of the dialog_set_movie_watch_status
 * layout, rooted in a NestedScrollView. The inflate overloads inflate that layout and pass its
 * root to bind. bind looks up all the cards and then all the labels by fixed IDs, and it builds
 * the binding only when every one is present. Final fields keep the binding tied to that tree.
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

public final class DialogSetMovieWatchStatusBinding implements ViewBinding {
    private final NestedScrollView rootView;

    public final MaterialCardView watchedCard;
    public final MaterialTextView droppedLabel;
    public final MaterialTextView watchedLabel;
    public final MaterialTextView plannedLabel;
    public final MaterialCardView droppedCard;
    public final MaterialCardView plannedCard;

    /**
     * Called only from bind, after every lookup has succeeded, so each argument is non-null;
     * parameters list the cards before the labels, matching the lookup order.
     */
    private DialogSetMovieWatchStatusBinding(NestedScrollView rootView, MaterialCardView watchedCard,
                                             MaterialCardView plannedCard, MaterialCardView droppedCard,
                                             MaterialTextView watchedLabel, MaterialTextView plannedLabel,
                                             MaterialTextView droppedLabel) {
        this.rootView = rootView;
        this.watchedCard = watchedCard;
        this.plannedCard = plannedCard;
        this.droppedCard = droppedCard;
        this.watchedLabel = watchedLabel;
        this.plannedLabel = plannedLabel;
        this.droppedLabel = droppedLabel;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Each lookup is nested inside the previous success, so a missing view stops the chain. If the
     * planned card is absent, id already holds the second ID, no label is searched, and the
     * exception names that ID.
     */
    public static DialogSetMovieWatchStatusBinding bind(View rootView) {
        int id = 2131362054;
        MaterialCardView watchedCard =
                ViewBindings.findChildViewById(rootView, 2131362054);
        if (watchedCard != null) {
            id = 2131362056;
            MaterialCardView plannedCard =
                    ViewBindings.findChildViewById(rootView, 2131362056);
            if (plannedCard != null) {
                id = 2131362058;
                MaterialCardView droppedCard =
                        ViewBindings.findChildViewById(rootView, 2131362058);
                if (droppedCard != null) {
                    id = 2131363235;
                    MaterialTextView watchedLabel =
                            ViewBindings.findChildViewById(rootView, 2131363235);
                    if (watchedLabel != null) {
                        id = 2131363237;
                        MaterialTextView plannedLabel =
                                ViewBindings.findChildViewById(rootView, 2131363237);
                        if (plannedLabel != null) {
                            id = 2131363239;
                            MaterialTextView droppedLabel =
                                    ViewBindings.findChildViewById(rootView, 2131363239);
                            if (droppedLabel != null) {
                                // The cast happens last, after all six lookups; a root that is not
                                // a NestedScrollView throws ClassCastException here.
                                return new DialogSetMovieWatchStatusBinding((NestedScrollView) rootView,
                                        watchedCard, plannedCard, droppedCard, watchedLabel,
                                        plannedLabel, droppedLabel);
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed lookup; getResourceName turns the saved id into the name
        // of the view that was missing.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

    public static DialogSetMovieWatchStatusBinding inflate(LayoutInflater inflater) {
        // No parent means the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static DialogSetMovieWatchStatusBinding inflate(LayoutInflater inflater,
                                                           ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so it returns the layout root; addView runs only when
        // attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.dialog_set_movie_watch_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
