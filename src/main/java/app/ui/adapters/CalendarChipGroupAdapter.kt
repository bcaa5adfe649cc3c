/*
 * Renders a row of two filter chips for the calendar list, one for shows and one for movies, whose
 * checked states come from a CalendarChipGroupState. The adapter inflates the row and hands its
 * two click callbacks to the view holder. On each bind the holder restyles both chips from the
 * state and reattaches their listeners. The chips only report clicks, so a chip's checked look
 * changes only when a new state item is bound.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.CalendarChipGroupState
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCalendarChipGroupBinding
import ui.comments.styleFilterChip

class CalendarChipGroupAdapter(
    private val onEpisodesChipClick: () -> Unit,
    private val onMoviesChipClick: () -> Unit,
) : ItemDelegate() {

    /**
     * The first constructor callback reaches the holder as onShowsChipClick, so episode clicks
     * come from the shows chip.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CalendarChipGroupState> =
        CalendarChipGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_chip_group, parent, false),
            onEpisodesChipClick,
            onMoviesChipClick
        )

    override fun isForType(item: ListItem): Boolean = item is CalendarChipGroupState

    class CalendarChipGroupViewHolder(
        itemView: View,
        private val onShowsChipClick: () -> Unit,
        private val onMoviesChipClick: () -> Unit,
    ) : BaseViewHolder<CalendarChipGroupState>(itemView) {

        private val binding: ItemCalendarChipGroupBinding by viewBinding(ItemCalendarChipGroupBinding::bind)

        override fun onBind(item: CalendarChipGroupState) {
            binding.chipShows
                .styleFilterChip(R.string.calendar_show, null, item.isShowsChecked)
                .setOnClickListener { onShowsChipClick() }
            binding.chipMovies
                .styleFilterChip(R.string.calendar_movie, null, item.isMoviesChecked)
                .setOnClickListener { onMoviesChipClick() }
        }
    }
}
