/*
 * Binds the views of the item_unwatched_show_vertical layout, the counterpart without an episodes
 * list, into typed final fields. The inflate overloads inflate the layout and pass it to bind,
 * which resolves each required child by id, then builds the binding through the private
 * constructor or throws for the first id not found.
 */
package ru.drarerio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import ru.drarerio.app.R;
import ru.drarerio.app.ui.custom.cells.CoverCell;
import ru.drarerio.app.ui.custom.views.LabelView;

public final class ItemUnwatchedShowVerticalBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final CoverCell coverCell;

    public final LabelView premierLabel;

    public final TextView newEpisodesCount;

    public final TextView showTitle;

    private ItemUnwatchedShowVerticalBinding(MaterialCardView rootView, CoverCell coverCell,
        ImageView expandStateIcon, LabelView premierLabel, TextView newEpisodesCount,
        TextView showTitle) {
        this.rootView = rootView;
        this.coverCell = coverCell;
        this.premierLabel = premierLabel;
        this.newEpisodesCount = newEpisodesCount;
        this.showTitle = showTitle;
    }

    /**
     * Checks five ids in order, including iv_expand_state, which must exist in the layout for
     * binding to succeed; viewId tracks the current id so the exception after the labeled block
     * names the lookup that returned null, such as tv_show_title when the first four are found.
     */
    public static ItemUnwatchedShowVerticalBinding bind(View rootView) {
        int viewId;
        missingId: {
            viewId = R.id.cover_cell_show;
            CoverCell coverCell = rootView.findViewById(viewId);
            if (coverCell == null) {
                break missingId;
            }

            viewId = R.id.iv_expand_state;
            ImageView expandStateIcon = rootView.findViewById(viewId);
            if (expandStateIcon == null) {
                break missingId;
            }

            viewId = R.id.label_view_premier;
            LabelView premierLabel = rootView.findViewById(viewId);
            if (premierLabel == null) {
                break missingId;
            }

            viewId = R.id.tv_count_new_episodes;
            TextView newEpisodesCount = rootView.findViewById(viewId);
            if (newEpisodesCount == null) {
                break missingId;
            }

            viewId = R.id.tv_show_title;
            TextView showTitle = rootView.findViewById(viewId);
            if (showTitle == null) {
                break missingId;
            }

            // The cast requires the layout's top-level view to be a MaterialCardView, otherwise a
            // ClassCastException is thrown.
            return new ItemUnwatchedShowVerticalBinding((MaterialCardView) rootView, coverCell, expandStateIcon, premierLabel, newEpisodesCount, showTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    public static ItemUnwatchedShowVerticalBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the inflated root is neither attached nor given parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemUnwatchedShowVerticalBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the call return the item root instead of the parent,
        // which bind needs; a given parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_unwatched_show_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
