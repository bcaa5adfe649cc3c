/*
 * Shows a ReleaseStatus list item as one line of text saying that a movie or episode will be or
 * was released, adding the localized release date for released items. The adapter picks this
 * delegate through isForType, builds a holder with createViewHolder, and onBind chooses a string
 * resource from the status and the content type.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.model.ContentType
import app.diff.ItemDelegate
import settings.AppSettings
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.ReleaseStatus
import app.util.formatOffsetDateTimeLocalized
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCommentsContentDateSeparatorBinding

class CommentDateSeparatorDelegate : ItemDelegate() {

    /**
     * Passes the parent only so the inflated row gets its layout parameters, and leaves attaching
     * the row to the list.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ReleaseStatus> =
        DateSeparatorViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_comments_content_date_separator, parent, false)
        )

    override fun isForType(item: ListItem) = item is ReleaseStatus

    private class DateSeparatorViewHolder(view: View) : BaseViewHolder<ReleaseStatus>(view) {
        private val binding: ItemCommentsContentDateSeparatorBinding by viewBinding(ItemCommentsContentDateSeparatorBinding::bind)

        override fun onBind(item: ReleaseStatus) {
            // Announced text is a fixed resource with no arguments, while Released text is a
            // format string filled with episodeReleaseDate rendered in the pattern from
            // AppSettings.DateFormatter.
            when (item) {
                is ReleaseStatus.Announced -> {
                    // SHOW and NEWS have no prefix and fall through to empty text, which clears text left
                    // over from a previous bind.
                    when (item.type) {
                        ContentType.MOVIE -> R.string.prefix_will_be_released_movie
                        ContentType.EPISODE -> R.string.prefix_will_be_released_episode
                        ContentType.SHOW, ContentType.NEWS -> null
                    }?.let { binding.dateText.setText(it) }
                        ?: binding.dateText.setText("")
                }
                is ReleaseStatus.Released -> {
                    when (item.type) {
                        ContentType.MOVIE -> R.string.prefix_was_released_movie
                        ContentType.EPISODE -> R.string.prefix_was_released_episode
                        // Shows and news get no released line either, so no date is formatted for
                        // them.
                        ContentType.SHOW, ContentType.NEWS -> null
                    }?.let {
                        binding.dateText.setText(
                            binding.root.resources.getString(
                                it, item.episodeReleaseDate.formatOffsetDateTimeLocalized(
                                    AppSettings.DateFormatter.localizedFormat()
                                )
                            )
                        )
                    } ?: binding.dateText.setText("")
                }
            }

            // Runs after every bind because the text length can change between rows that reuse
            // this holder.
            binding.dateText.invalidate()
            binding.dateText.requestLayout()
        }
    }
}
