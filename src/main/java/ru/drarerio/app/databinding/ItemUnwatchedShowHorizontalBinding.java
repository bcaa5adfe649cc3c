/*
 * Binds the views of the item_unwatched_show_horizontal layout into typed final fields so callers
 * reach them without repeated lookups. Both inflate overloads inflate the layout and hand its root
 * to bind, which finds each required child by id and either builds the binding or throws naming
 * the first id that was not found. The fields are set once in the private constructor and never
 * change afterwards.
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
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView;

public final class ItemUnwatchedShowHorizontalBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final CoverCell coverCell;

    public final ImageView expandStateIcon;

    public final LabelView premierLabel;

    public final OrientationAwareRecyclerView episodesList;

    public final TextView newEpisodesCount;

    public final TextView showTitle;

    private ItemUnwatchedShowHorizontalBinding(MaterialCardView rootView, CoverCell coverCell, ImageView expandStateIcon, LabelView premierLabel, OrientationAwareRecyclerView episodesList, TextView newEpisodesCount, TextView showTitle) {
        this.rootView = rootView;
        this.coverCell = coverCell;
        this.expandStateIcon = expandStateIcon;
        this.premierLabel = premierLabel;
        this.episodesList = episodesList;
        this.newEpisodesCount = newEpisodesCount;
        this.showTitle = showTitle;
    }

    /**
     * Looks up the six children in a fixed order, reassigning viewId before each lookup so that,
     * after a break out of the labeled block, it still holds the id that failed. For example, if
     * rv_episodes is absent, the first three lookups succeed and the exception names rv_episodes.
     */
    public static ItemUnwatchedShowHorizontalBinding bind(View rootView) {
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

            viewId = R.id.rv_episodes;
            OrientationAwareRecyclerView episodesList = rootView.findViewById(viewId);
            if (episodesList == null) {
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

            // The root is cast, so a layout whose top-level view is not a MaterialCardView fails
            // here with a ClassCastException.
            return new ItemUnwatchedShowHorizontalBinding((MaterialCardView) rootView, coverCell,
                    expandStateIcon, premierLabel, episodesList, newEpisodesCount, showTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }

    public static ItemUnwatchedShowHorizontalBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemUnwatchedShowHorizontalBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the item root rather than the parent, while a
        // non-null parent still supplies layout params; attaching is done separately below.
        View root = inflater.inflate(R.layout.item_unwatched_show_horizontal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
