/*
 * Builds the inner adapter of a horizontal row from two item delegates, one for episode cards and
 * one for the load-more card. Each delegate picks its items by type and by the item's horizontal
 * flag. The outer list reaches this delegate through isForType on the section, and the row shows
 * its items through the adapter it overrides from ScrollableRowDelegate. Both delegates hand the
 * same listener to their view holders, so taps on episode cards and on the load-more card both go
 * back to the fragment's item listener.
 */
package unwatchedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.adapters.ScrollableRowDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.ContentSection
import app.ui.model.ListItem
import app.ui.model.UnwatchedEpisodeItem
import app.ui.model.UnwatchedEpisodesLoadMoreItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemLoadMoreUnwatchedHorizontalBinding
import ru.drarerio.app.databinding.ItemUnwatchedEpisodeInHorizontalBinding
import ru.drarerio.app.ui.navigation.unwatched.ReleasedFragment

/**
 * The row under an expanded show in the horizontal layout: its unwatched episodes as cards that
 * scroll sideways, ending with a load-more card while more pages exist.
 */
class UnwatchedFooterDelegate(
    @ColorInt backgroundColor: Int,
    listener: ReleasedFragment.ItemListener,
) : ScrollableRowDelegate<ContentSection.UnwatchedEpisodes>(backgroundColor = backgroundColor) {

    /**
     * The two isForType checks exclude each other (episode item against load-more item), so no
     * item can match both delegates, whatever order they are listed in.
     */
    override val adapter = ListDelegationAdapter(
        EpisodeCardDelegate(listener),
        LoadMoreCardDelegate(listener),
    )

    override fun isForType(item: ListItem): Boolean = item is ContentSection.UnwatchedEpisodes

    private class EpisodeCardDelegate(
        private val listener: ReleasedFragment.ItemListener,
    ) : ItemDelegate() {

        /**
         * Vertical episodes are left out here, so an episode item with isVerticalEpisode true
         * matches neither delegate in this adapter.
         */
        override fun isForType(item: ListItem): Boolean = item is UnwatchedEpisodeItem && !item.isVerticalEpisode

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UnwatchedEpisodeItem> {
            // Passing parent with attachToRoot false gives the view layout params from the row
            // without adding it; the RecyclerView attaches it later.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_unwatched_episode_in_horizontal, parent, false)
            return EpisodeCardViewHolder(view, listener)
        }
    }

    private class EpisodeCardViewHolder(
        itemView: View,
        private val listener: ReleasedFragment.ItemListener,
    ) : BaseViewHolder<UnwatchedEpisodeItem>(itemView) {

        /**
         * The viewBinding delegate binds itemView lazily, on its first use in onBind.
         */
        private val binding by viewBinding(ItemUnwatchedEpisodeInHorizontalBinding::bind)

        override fun onBind(item: UnwatchedEpisodeItem) {
            // This holder only maps its own layout's views onto bindUnwatchedEpisode, so any
            // change to what a card shows or does on tap belongs in that shared function.
            bindUnwatchedEpisode(
                item = item,
                listener = listener,
                root = binding.root,
                title = binding.title,
                subtitle = binding.subtitle,
                date = binding.date,
                checkBox = binding.checkBox,
                rating = binding.rating,
                badge = binding.badge,
            )
        }
    }

    private class LoadMoreCardDelegate(
        private val listener: ReleasedFragment.ItemListener,
    ) : ItemDelegate() {

        /**
         * This mirrors the episode check, so load-more items flagged vertical are not handled by
         * this row.
         */
        override fun isForType(item: ListItem): Boolean = item is UnwatchedEpisodesLoadMoreItem && !item.isVertical

        override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UnwatchedEpisodesLoadMoreItem> {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_load_more_unwatched_horizontal, parent, false)
            return LoadMoreCardViewHolder(view, listener)
        }
    }

    private class LoadMoreCardViewHolder(
        itemView: View,
        private val listener: ReleasedFragment.ItemListener,
    ) : BaseViewHolder<UnwatchedEpisodesLoadMoreItem>(itemView) {

        private val binding by viewBinding(ItemLoadMoreUnwatchedHorizontalBinding::bind)

        /**
         * The click listener is set again on every bind, so a recycled card calls back with the
         * showId of the item it now shows.
         */
        override fun onBind(item: UnwatchedEpisodesLoadMoreItem) {
            // The next page of the show is asked for by show id, as the vertical load-more row does.
            binding.cardView.setOnClickListener { listener.onShowClick(item.showId) }
        }
    }
}
