/*
 * Renders the watched-date row for an episode: a caption chosen by gender, the formatted watch
 * time, and a tappable container that tells ChangeDateListener whether the date can be moved and
 * whether it falls on today. The holder reads everything from the EpisodeWatchedDateItem on each
 * bind. The delegate only inflates item_episode_change_date and shares one listener across all
 * holders.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatDateTime
import app.ui.model.EpisodeWatchedDateItem
import app.ui.model.ListItem
import app.diff.ItemDelegate
import app.util.DateUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemEpisodeChangeDateBinding

class EpisodeChangeDateDelegate(
    private val listener: ChangeDateListener,
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is EpisodeWatchedDateItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<EpisodeWatchedDateItem> {
        val inflater = LayoutInflater.from(parent.context)
        return ChangeDateViewHolder(
            inflater.inflate(
                R.layout.item_episode_change_date,
                parent,
                false
            ),
            listener
        )
    }

    class ChangeDateViewHolder(
        itemView: View,
        private val listener: ChangeDateListener
    ) :
        BaseViewHolder<EpisodeWatchedDateItem>(itemView) {


        private val binding: ItemEpisodeChangeDateBinding by viewBinding(ItemEpisodeChangeDateBinding::bind)

        override fun onBind(item: EpisodeWatchedDateItem) {

            // isFemale picks between two string resources, and setText with an Int resolves it as
            // a resource id.
            binding.dateText.setText(if (item.isFemale) R.string.you_watched else R.string.he_watched)
            val dateTime = item.watchedDate
            binding.dateLabel.text = dateTime.formatDateTime(itemView.context)

            // When the change button is unavailable, the container becomes INVISIBLE rather than
            // GONE, so it keeps its space and the row layout does not shift.
            if (item.isChangeButtonAvailable) {
                binding.container.visibility = View.VISIBLE
                binding.container.setOnClickListener {
                    // isWatchedToday is computed when the container is tapped, not when the row is
                    // bound, by calling DateUtils.isToday on the captured dateTime.
                    listener.onChangeDate(
                        isMoveWatchedDateAvailable = item.isMoveWatchedDateAvailable,
                        isWatchedToday = DateUtils.isToday(dateTime)
                    )
                }
            } else {
                binding.container.visibility = View.INVISIBLE
            }
        }
    }

    interface ChangeDateListener {
        fun onChangeDate(isMoveWatchedDateAvailable: Boolean, isWatchedToday: Boolean)
    }

}
