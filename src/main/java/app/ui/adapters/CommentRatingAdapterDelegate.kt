/*
 * Draws a comment's vote summary card and a row of vote-filter chips. onBind colors the balance by
 * its sign, writes the plus and minus counts, then calls bindFilters. bindFilters decides which
 * chips are visible and checked. Pro users get per-filter checked and available state from
 * item.filters. Non-pro users get every chip unchecked, with all chips shown or hidden together. A
 * chip tap reports its VoteFilter to onFilterClick. The holder stores no selection, so a chip's
 * checked state changes only when a new item is bound.
 */
package app.ui.adapters

import app.ui.model.ListItem
import app.diff.ItemDelegate
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.chip.Chip
import app.ui.model.CommentRatingItem
import app.ui.model.UiItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentRatingBinding
import ru.drarerio.app.ui.votelist.CommentVotesViewModel
import app.ui.base.BaseViewHolder

class CommentRatingAdapterDelegate(
    private val onFilterClick: (CommentVotesViewModel.VoteFilter) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CommentRatingItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment_rating, parent, false)
        return CommentRatingViewHolder(view, onFilterClick)
    }

    override fun isForType(item: ListItem): Boolean = item is CommentRatingItem

    private class CommentRatingViewHolder(
        itemView: View,
        private val onFilterClick: (CommentVotesViewModel.VoteFilter) -> Unit
    ) : BaseViewHolder<CommentRatingItem>(itemView) {

        private val binding by viewBinding(ItemCommentRatingBinding::bind)

        override fun onBind(item: CommentRatingItem) {
            // The sign of balance picks one of three colors. For example, 3 gives tertiary, -2
            // gives error and 0 gives outline. The card background below uses the same three-way
            // split.
            binding.footerText.setTextColor(
                if (item.balance > 0) {
                    ContextCompat.getColor(binding.root.context, R.color.md_theme_tertiary)
                } else if (item.balance < 0) {
                    ContextCompat.getColor(binding.root.context, R.color.md_theme_error)
                } else {
                    ContextCompat.getColor(binding.root.context, R.color.md_theme_outline)
                }
            )
            binding.cardView.setCardBackgroundColor(
                if (item.balance > 0) {
                    ContextCompat.getColor(binding.root.context, R.color.candy_rating_tertiary)
                } else if (item.balance < 0) {
                    ContextCompat.getColor(binding.root.context, R.color.candy_rating_error)
                } else {
                    ContextCompat.getColor(binding.root.context, R.color.candy_rating_neutral)
                }
            )
            // Only positive values get an explicit "+", because a negative Int already prints its
            // "-". So 5 shows "+5", -5 shows "-5" and 0 shows "0".
            binding.footerText.text = (if (item.balance > 0) "+" else "") + item.balance
            // The sign is prepended as a literal, so plusCount 4 and minusCount 1 display as "+4"
            // and "-1".
            binding.subtitleText.text = "+${item.plusCount}"
            binding.titleText.text = "-${item.minusCount}"

            bindFilters(item)
        }

        private fun bindFilters(item: CommentRatingItem) {
            // All four conditions must hold for the badge to show: a non-pro viewer, on their own
            // comment, that is not old and has votes. If any one of them flips, the badge is GONE.
            binding.proBadge.visibility = if (!item.isPro && item.isMyComment && !item.isOldComment && item.hasVotes) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Each chip always reports the same fixed filter. Chips hidden by bindChip below
            // cannot be tapped.
            binding.chipLikes.setOnClickListener {
                onFilterClick(CommentVotesViewModel.VoteFilter.LIKES)
            }
            binding.chipDislikes.setOnClickListener {
                onFilterClick(CommentVotesViewModel.VoteFilter.DISLIKES)
            }
            binding.chipFriends.setOnClickListener {
                onFilterClick(CommentVotesViewModel.VoteFilter.FRIENDS)
            }
            binding.chipFollowers.setOnClickListener {
                onFilterClick(CommentVotesViewModel.VoteFilter.FOLLOWERS)
            }
            binding.chipCommentators.setOnClickListener {
                onFilterClick(CommentVotesViewModel.VoteFilter.COMMENTATORS)
            }

            // These colors are resolved once per bind and shared by every chip in the loop.
            val checkedBackground = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.candy_chip_selected))
            val uncheckedBackground = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.md_theme_surfaceContainerHigh))
            val checkedIconTint = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.md_theme_primary))
            val uncheckedIconTint = ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, R.color.md_theme_onSurfaceVariant))
            val checkedTextColor = ContextCompat.getColor(binding.root.context, R.color.md_theme_primary)
            val uncheckedTextColor = ContextCompat.getColor(binding.root.context, R.color.md_theme_onSurface)

            // Every VoteFilter entry is visited, so every chip is rebound each time. This
            // overwrites any checked or visibility state left over from a recycled holder.
            CommentVotesViewModel.VoteFilter.entries.forEach { filter ->
                val state = item.filters.firstOrNull { it.filter == filter }
                // Non-pro users never see a checked chip, even if item.filters marks one as
                // checked.
                val isChecked = if (item.isPro) state?.isChecked ?: false else false
                // For pro users, each chip follows its own isAvailable flag. For non-pro users,
                // one shared rule applies to all chips. For example, hasVotes=true and
                // isOldComment=true hides every chip.
                val enabled = if (item.isPro) {
                    state?.isAvailable ?: false
                } else {
                    item.hasVotes && !item.isOldComment
                }

                // This local function captures the current filter's isChecked and enabled values
                // and applies them to whichever chip the when below picks.
                fun bindChip(chip: Chip) {
                    chip.isChecked = isChecked
                    chip.chipBackgroundColor = if (isChecked) checkedBackground else uncheckedBackground
                    chip.setTextColor(if (isChecked) checkedTextColor else uncheckedTextColor)
                    chip.chipIconTint = if (isChecked) checkedIconTint else uncheckedIconTint
                    chip.setChipStrokeColorResource(if (isChecked) R.color.md_theme_primary else R.color.candy_chip_stroke)
                    // The enabled value controls visibility, not isEnabled, so false removes the
                    // chip from the layout entirely.
                    chip.isVisible = enabled
                }

                when (filter) {
                    CommentVotesViewModel.VoteFilter.LIKES -> bindChip(binding.chipLikes)
                    CommentVotesViewModel.VoteFilter.DISLIKES -> bindChip(binding.chipDislikes)
                    CommentVotesViewModel.VoteFilter.FRIENDS -> bindChip(binding.chipFriends)
                    CommentVotesViewModel.VoteFilter.FOLLOWERS -> bindChip(binding.chipFollowers)
                    CommentVotesViewModel.VoteFilter.COMMENTATORS -> bindChip(binding.chipCommentators)
                }
            }
        }
    }
}
