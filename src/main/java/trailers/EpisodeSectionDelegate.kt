/*
 * Shows ContentSection.MostCommentedEpisodes as a ScrollableRowDelegate row with a fixed, non-null
 * background colour. Each entry is drawn by ShowOrEpisodeDelegate, which takes onEpisodeClicked as
 * its Int callback.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.ShowOrEpisodeDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.ui.model.ContentSection
import app.ui.model.ListItem

class EpisodeSectionDelegate(
    imageLoader: ImageLoader,
    private val backgroundColor: Int,
    onEpisodeClicked: (Int) -> Unit
) : ScrollableRowDelegate<ContentSection.MostCommentedEpisodes>(
    backgroundColor = backgroundColor
) {

    override val adapter  = ListDelegationAdapter(
        ShowOrEpisodeDelegate(
            imageLoader,
            onEpisodeClicked,
        )
    )

    override fun isForType(item: ListItem) = item is ContentSection.MostCommentedEpisodes

}
