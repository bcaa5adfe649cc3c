/*
 * Binds the comment voting info row: a Pro purchase panel shown only when the item requires Pro, a
 * localized availability sentence built around the shared cutoffDate, and a notice that voters are
 * unavailable for old comments. Taps on the panel go to the onBuyProClick callback passed to the
 * delegate.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.CommentVotesInfoItem
import app.ui.model.ListItem
import settings.AppSettings.DateFormatter
import app.util.formatOffsetDateTimeLocalized
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentVotesInfoBinding

class CommentVotesInfoDelegate(
    private val onBuyProClick: () -> Unit
) : ItemDelegate() {

    override fun isForType(listItem: ListItem): Boolean =
        listItem is CommentVotesInfoItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CommentVotesInfoItem> =
        CommentVotesInfoViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_votes_info, parent, false),
            onBuyProClick = onBuyProClick
        )

    private class CommentVotesInfoViewHolder(
        itemView: View,
        private val onBuyProClick: () -> Unit
    ) : BaseViewHolder<CommentVotesInfoItem>(itemView) {

        private val binding by viewBinding(ItemCommentVotesInfoBinding::bind)

        override fun onBind(listItem: CommentVotesInfoItem) {
            with(binding) {
                includeCommentsVotesBottomsheet.featureText.setText(R.string.comments_votes_buy_pro)
                // GONE rather than INVISIBLE, so a hidden panel takes no space in the row.
                includeCommentsVotesBottomsheet.root.visibility =
                    if (listItem.isProRequired) View.VISIBLE else View.GONE
                // The whole panel is clickable, not only the text set above.
                includeCommentsVotesBottomsheet.root.setOnClickListener {
                    onBuyProClick()
                }
                // The date is the fixed cutoffDate, not a value from the item, formatted with the
                // app's localized pattern; turning spaces into no-break spaces keeps the date from
                // wrapping across lines.
                availableInfo.text =
                    itemView.resources.getString(
                        R.string.comments_voting_description_availability,
                        cutoffDate.formatOffsetDateTimeLocalized(locale = DateFormatter.localizedFormat())
                            .replace(" ", "\u00A0")
                    )
                // isVisible = false sets GONE, so the notice only occupies space for old comments.
                votersUnavailable.isVisible = listItem.isCommentOld
            }
        }

        private fun onBuyProClicked() {
            onBuyProClick.invoke()
        }
    }
}
