/*
 * Binds a content profile block that holds the user's own rating bar and an aggregate rating with
 * a vote count. The delegate claims ContentProfileLogicItem entries and passes the optional
 * adaptive colors and the rating callback to each holder. onBind tints the title and then runs the
 * rating-bar, vote and user-rating steps in turn. The aggregate header appears only when both the
 * rating and the count are positive, and a tap on it shows a plural vote-count tooltip. When the
 * item cannot be rated, a tap on the bar shows an explanatory tooltip instead of invoking the
 * callback.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.comment.tree.formatRating
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ListItem
import app.utils.CommentMenu
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemContentProfileInfoBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

class RatingInfoDelegate(
    private val showColors: AdaptiveColors?,
    private val onRatingBarClick: () -> Unit,
) : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean {
        return item is ContentProfileLogicItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentProfileLogicItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content_profile_info, parent, false)
        return RatingInfoViewHolder(view, showColors, onRatingBarClick)
    }

    class RatingInfoViewHolder(
        itemView: View,
        private val showColors: AdaptiveColors?,
        private val onRatingBarClicked: () -> Unit,
    ) : BaseViewHolder<ContentProfileLogicItem>(itemView) {
        private val binding by viewBinding(ItemContentProfileInfoBinding::bind)

        override fun onBind(item: ContentProfileLogicItem) {
            showColors?.let {
                binding.titleText.setTextColor(it.titleTextColor)
            }

            bindRatingBar(item, showColors)
            bindVotes(item)
            bindRating(item)
        }

        /**
         * The bar is forced visible on every bind and shows the item's userRating.
         */
        private fun bindRating(item: ContentProfileLogicItem) {
            binding.ratingView.apply {
                isVisible = true
                setRating(item.userRating)
            }
        }

        private fun bindVotes(item: ContentProfileLogicItem) {
            // Missing values count as zero, so a rating of 4.2 with a null count gives count 0 and
            // hides the header.
            val rating = item.drarerioRating ?: 0f
            val count = item.countDrarerioRating ?: 0
            if (rating > 0 && count > 0) {
                binding.headerLayout.isVisible = true
                binding.tvDrarerioRating.text = formatRating(rating, false)
                binding.labelFour.text = count.formatCount(withDelimiter = true)
                // The adaptive body text color only decides whether the fixed dark colors below
                // are applied; its own value is not used.
                bindVoteActions(count, showColors?.bodyTextColor)
            } else {
                binding.headerLayout.isVisible = false
            }
        }

        private fun bindVoteActions(countOfVotes: Int, textColor: Int?) {
            // One listener is shared by the three views. Every tap anchors the tooltip on
            // tvDrarerioRating, whichever view was tapped.
            val onVotesClickListener = View.OnClickListener { view ->
                showVotesTooltip(itemView.context, binding.tvDrarerioRating, countOfVotes)
            }
            binding.tvDrarerioRating.setOnClickListener(onVotesClickListener)
            binding.labelOne.setOnClickListener(onVotesClickListener)
            binding.labelFour.setOnClickListener(onVotesClickListener)
            // Without a body text color, these views keep their layout colors.
            if (textColor != null) {
                val color = ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.black_87)
                binding.tvDrarerioRating.setTextColor(color)
                binding.labelOne.setTextColor(color)
                binding.labelFour.setTextColor(ContextCompat.getColor(itemView.context, ru.drarerio.app.R.color.black_54))
            }
        }

        private fun bindRatingBar(item: ContentProfileLogicItem, showColors: AdaptiveColors?) {
            // The selected stars take the title color and the unselected ones a fixed tertiary
            // color; without adaptive colors the bar keeps its defaults.
            showColors?.let {
                binding.ratingView.apply {
                    setSelectedColor(it.titleTextColor)
                    setUnselectedColor(ContextCompat.getColor(binding.root.context, ru.drarerio.app.R.color.text_tertiary))
                }
            }
            binding.ratingView.apply {
                // Passing null when rating is allowed clears any tooltip left from an earlier bind
                // of a recycled view.
                ViewCompat.setTooltipText(
                    this,
                    if (item.canRate) {
                        null
                    } else {
                        // The when covers both content types, so every non-rateable item gets a
                        // message naming its watch-list requirement.
                        val textRes = when (item.type) {
                            ContentProfileLogicItem.Type.MOVIE -> R.string.label_rating_requires_movie_wl
                            ContentProfileLogicItem.Type.SHOW -> R.string.label_rating_requires_show_wl
                        }
                        ContextCompat.getString(itemView.context, textRes)
                    }
                )
                setOnClickListener {
                    if (item.canRate) {
                        onRatingBarClicked()
                    } else {
                        // Shows the tooltip explaining why rating is unavailable
                        binding.ratingView.performLongClick()
                    }
                }
            }
        }

        private fun showVotesTooltip(context: Context, anchor: View, countOfVotes: Int) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument, so 1 and 5 select different wordings.
            CommentMenu.showTextTooltip(
                context = context,
                anchor = anchor,
                text = context.resources.getQuantityString(
                    ru.drarerio.app.R.plurals.votes_count,
                    countOfVotes,
                    countOfVotes
                ),
            )
        }
    }
}
