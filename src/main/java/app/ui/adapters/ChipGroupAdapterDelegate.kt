/*
 * Draws a two-chip row that switches the list between shows and movies. The delegate claims every
 * ReleasedChipGroupState item and passes both click callbacks into each holder it inflates. On
 * bind, each chip is styled as selected when the item's tab matches its content type, and a tap is
 * forwarded to the matching callback. The holder keeps no selection of its own, so the highlighted
 * chip changes only when the caller binds a new item.
 */
package app.ui.adapters

import app.ui.model.ListItem
import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import ui.comments.styleFilterChip
import app.ui.model.ContentType
import app.ui.model.ReleasedChipGroupState
import app.ui.model.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemReleasedChipGroupBinding
import app.ui.base.BaseViewHolder

class ChipGroupAdapterDelegate(
    private val onShowsChipClick: () -> Unit,
    private val onMoviesChipClick: () -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ReleasedChipGroupState> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_released_chip_group, parent, false)
        return ChipGroupViewHolder(view, onShowsChipClick, onMoviesChipClick)
    }

    /**
     * Matching is by runtime type, so only ReleasedChipGroupState items reach this holder.
     */
    override fun isForType(item: ListItem): Boolean = item is ReleasedChipGroupState

    class ChipGroupViewHolder(
        itemView: View,
        private val onShowsChipClick: () -> Unit,
        private val onMoviesChipClick: () -> Unit
    ) : BaseViewHolder<ReleasedChipGroupState>(itemView) {

        private val binding by viewBinding(ItemReleasedChipGroupBinding::bind)

        override fun onBind(item: ReleasedChipGroupState) {
            // Listeners are set again on every bind, so a recycled holder always calls this
            // delegate's callbacks.
            binding.chipShows.styleFilterChip(R.string.app_shows, null, item.tab == ContentType.SHOWS)
                .setOnClickListener { onShowsChipClick() }
            binding.chipMovies.styleFilterChip(R.string.app_movies, null, item.tab == ContentType.MOVIES)
                .setOnClickListener { onMoviesChipClick() }
        }
    }
}
