package unwatchedlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatDateTime
import app.ui.model.ListItem
import app.ui.model.UnwatchedEpisodeItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemUnwatchedEpisodeInVerticalBinding
import ru.drarerio.app.ui.custom.views.RatingView
import ru.drarerio.app.ui.navigation.unwatched.ReleasedFragment

/**
 * The episode rows of an expanded show in the vertical layout: title, short name and air date,
 * the watch checkbox and the user's rating.
 */
class UnwatchedEpisodesDelegate(
    private val listener: ReleasedFragment.ItemListener,
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean = item is UnwatchedEpisodeItem && item.isVerticalEpisode

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UnwatchedEpisodeItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_unwatched_episode_in_vertical, parent, false)
        return EpisodeViewHolder(view, listener)
    }

    private class EpisodeViewHolder(
        itemView: View,
        private val listener: ReleasedFragment.ItemListener,
    ) : BaseViewHolder<UnwatchedEpisodeItem>(itemView) {

        private val binding by viewBinding(ItemUnwatchedEpisodeInVerticalBinding::bind)

        override fun onBind(item: UnwatchedEpisodeItem) {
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
            // The runtime has no text of its own here.
            binding.duration.isVisible = false
        }
    }
}

/**
 * Shared by the vertical rows and the horizontal cards. Listeners are set on every bind, so a
 * recycled view reports the episode it shows now.
 */
internal fun bindUnwatchedEpisode(
    item: UnwatchedEpisodeItem,
    listener: ReleasedFragment.ItemListener,
    root: View,
    title: android.widget.TextView,
    subtitle: android.widget.TextView,
    date: android.widget.TextView,
    checkBox: ru.drarerio.app.ui.custom.views.CircleCheckBox2,
    rating: RatingView,
    badge: View,
) {
    title.text = item.episode.title
    subtitle.text = item.episode.shortName
    // An episode without an air date shows no date.
    date.text = item.uiDate?.formatDateTime(root.context, useCompactFormat = true).orEmpty()
    badge.isVisible = item.episode.isSpecial
    checkBox.setState(item.watchState, animate = false)
    checkBox.setOnClickListener { listener.onEpisodeMark(item) }
    rating.listener = null
    rating.setRating(item.userRating)
    rating.listener = object : RatingView.RatingListener {
        override fun onRatingChanged(ratingView: RatingView, rating: Float, fromUser: Boolean, isUiStateUpdated: Boolean) {
            // Only ratings the user sets are reported, not the one set on bind.
            if (fromUser) listener.onRate(rating.toInt(), item)
        }
    }
    root.setOnClickListener { listener.onEpisodeClick(item) }
}
