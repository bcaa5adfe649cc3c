/*
 * Builds and binds episode rows for a show, turning each ShowEpisodeItem into a number or special
 * badge, texts, a comment count and a watch checkbox. Colors from AdaptiveColors are applied once
 * when a row is created, and the holder's onBind runs a fixed series of bind steps each time an
 * item is shown. Taps go back through EpisodeListener. A row tap opens the episode. A checkbox tap
 * becomes watch, unwatch or a locked notice, depending on the loading state, network availability
 * and the checked state.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.ui.fragment.clearDrawableTint
import app.ui.fragment.formatCount
import app.ui.fragment.setDrawableTint
import app.ui.model.CheckBoxState
import app.ui.model.ListItem
import app.ui.model.ShowEpisodeItem
import app.diff.ItemDelegate
import app.util.describeDistanceFromNow
import app.utils.NetworkUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.textview.MaterialTextView
import episodes.EpisodeListener
import ru.drarerio.app.App
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowEpisodeBinding
import ru.drarerio.app.ui.custom.views.CircleCheckBox2
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class ShowEpisodeDelegate(
    private val showColors: AdaptiveColors?,
    private val isUserAuthorized: Boolean,
    private val listener: EpisodeListener
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ShowEpisodeItem> {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_show_episode, parent, false)
            .also { itemView ->
                if (showColors != null) {
                    // All text views and the checkbox take showColors.bodyTextColor, and the row
                    // background is set when one is given. With null showColors, the layout's own
                    // colors stay.
                    itemView.findViewById<MaterialTextView>(R.id.title)
                        .setTextColor(showColors.bodyTextColor)
                    itemView.findViewById<MaterialTextView>(R.id.rating)
                        .setTextColor(showColors.bodyTextColor)
                    itemView.findViewById<MaterialTextView>(R.id.airDate)
                        .setTextColor(showColors.bodyTextColor)
                    itemView.findViewById<MaterialTextView>(R.id.duration)
                        .setTextColor(showColors.bodyTextColor)
                    // For example, a body color of 0xFF336699 keeps its RGB part and becomes
                    // 0x70336699 as the second checkbox color.
                    itemView.findViewById<CircleCheckBox2>(R.id.checkBox)
                        .apply {
                            // Same color with alpha 0x70 for the second state
                            setColors(showColors.bodyTextColor, (showColors.bodyTextColor and 0xffffff) or 0x70000000)
                        }
                    itemView.findViewById<MaterialTextView>(R.id.subtitle)
                        .setTextColor(showColors.bodyTextColor)
                    // background is optional, so a null value keeps the layout's background even
                    // when text colors are applied.
                    if (showColors.background != null) {
                        itemView.setBackgroundColor(showColors.background)
                    }
                }
                // compoundDrawablesRelative[0] is the title view's start drawable. If it is
                // missing and App.isDebug is true, row creation fails with a NullPointerException;
                // otherwise tinting is just skipped. A present drawable is tinted with the body
                // color, or has its tint cleared when there is no color.
                itemView.findViewById<MaterialTextView>(R.id.title).compoundDrawablesRelative[0].let {
                    if (it == null) {
                        if (App.isDebug) throw NullPointerException("Comments icon is null")
                    } else {
                        if (showColors?.bodyTextColor != null) {
                            it.setDrawableTint(showColors.bodyTextColor)
                        } else {
                            it.clearDrawableTint()
                        }
                    }
                }
            }
            .let { itemView ->
                ShowEpisodeViewHolder(itemView, isUserAuthorized, listener)
            }
    }

    override fun isForType(item: ListItem): Boolean {
        return item is ShowEpisodeItem
    }

    class ShowEpisodeViewHolder(
        itemView: View,
        private val isUserAuthorized: Boolean,
        private val listener: EpisodeListener
    ) : BaseViewHolder<ShowEpisodeItem>(itemView) {

        private val binding: ItemShowEpisodeBinding by viewBinding(ItemShowEpisodeBinding::bind)

        /**
         * Writes airDateText into the view named title. The distance text is shown only for aired
         * items and comes from airDateUTC; it is null text when that date is null. Unaired items
         * remove it with GONE.
         */
        private fun bindAirDate(item: ShowEpisodeItem) {
            binding.title.text = item.airDateText
            if (item.isAired) {
                binding.tvDaysLeftToAir.text =
                    item.airDateUTC?.describeDistanceFromNow(itemView.context, multiline = false)
                binding.tvDaysLeftToAir.visibility = View.VISIBLE
            } else {
                binding.tvDaysLeftToAir.visibility = View.GONE
            }
        }

        private fun onWatchClicked(episode: ShowEpisodeItem) {
            // A tap while the watch state is loading does nothing, so no second watch or unwatch
            // call is made until the state leaves loading.
            if (episode.watchState.isLoading) return
            when {
                // When offline, the tap goes to onEpisodeLocked and neither watch nor unwatch is
                // called.
                NetworkUtils.isNetworkAvailable() -> {
                    // The checked state decides direction: checked calls onUnwatchClick with
                    // fullShortName, unchecked calls onWatchClick.
                    if (episode.watchState.isChecked) {
                        listener.onUnwatchClick(episode.fullShortName, episode.id)
                    } else {
                        listener.onWatchClick(episode.id)
                    }
                }

                else -> {
                    listener.onEpisodeLocked()
                }
            }
        }

        private fun bindWatchClick(episode: ShowEpisodeItem) {
            binding.checkBox.setOnClickListener {
                onWatchClicked(episode)
            }
        }

        private fun onItemClicked(episodeId: Int) {
            listener.onEpisodeClick(episodeId)
        }

        private fun bindItemClick(episodeId: Int) {
            itemView.setOnClickListener {
                onItemClicked(episodeId)
            }
        }

        private fun bindCommentsCount(commentsCount: Int) {
            // Zero comments removes the counter from the layout with GONE. Any other count is
            // formatted by formatCount(true) and shown.
            if (commentsCount == 0) {
                binding.tvCommentsCount.visibility = View.GONE
            } else {
                binding.tvCommentsCount.text = commentsCount.formatCount(true)
                binding.tvCommentsCount.visibility = View.VISIBLE
            }
        }

        @SuppressLint("SetTextI18n")
        private fun bindShortName(shortName: String?, special: Boolean) {
            // Special episodes show the badge and make the rating view INVISIBLE, so it still
            // takes its space, and shortName is not written. Regular episodes show shortName and
            // remove the badge with GONE.
            if (special) {
                binding.badge.visibility = View.VISIBLE
                binding.rating.visibility = View.INVISIBLE
            } else {
                binding.rating.text = shortName
                binding.rating.visibility = View.VISIBLE
                binding.badge.visibility = View.GONE
            }
        }

        private fun bindTitle(title: String?) {
            binding.airDate.text = title
        }

        private fun bindWatchState(watchState: CheckBoxState) {
            binding.checkBox.setState(watchState, animate = false)
        }

        private fun bindVisibility(item: ShowEpisodeItem) {
            // Aired episodes remove the checkbox entirely. Ignored unaired ones keep its space but
            // hide it (INVISIBLE) and show the ignored icon instead. All others show the checkbox.
            // The ignored icon appears only in that ignored-and-unaired case.
            binding.checkBox.visibility =
                when {
                    item.isAired -> View.GONE
                    item.isIgnored -> View.INVISIBLE
                    else -> View.VISIBLE
                }
            binding.ivIgnoredEpisode.visibility =
                if (item.isIgnored && !item.isAired) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }

        override fun onBind(item: ShowEpisodeItem) {
            // Both click listeners are set again on every bind, replacing the previous ones, so
            // taps refer to the item just bound.
            bindItemClick(item.id)
            bindWatchClick(item)
            bindVisibility(item)
            bindShortName(item.shortName, item.isSpecial)
            bindTitle(item.title)
            bindWatchState(item.watchState)
            bindCommentsCount(item.commentsCount)
            bindAirDate(item)
        }
    }
}
