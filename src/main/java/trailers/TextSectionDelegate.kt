/*
 * Builds the similar-shows row on top of ScrollableRowDelegate. SimilarShowDelegate draws each
 * entry and reports taps to the ShowClickListener.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.SimilarShowDelegate
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import app.ui.listeners.ShowClickListener
import app.ui.model.ContentSection
import app.ui.model.ListItem

/**
 * Row for ContentSection.SimilarShows. The same nullable colours go to ScrollableRowDelegate and
 * to every SimilarShowDelegate item.
 */
class TextSectionDelegate(
    imageLoader: ImageLoader,
    textColor: Int?,
    backgroundColor: Int?,
    listener: ShowClickListener
) : ScrollableRowDelegate<ContentSection.SimilarShows>(backgroundColor = backgroundColor) {

    private val textColor = textColor
    private val backgroundColor = backgroundColor

    /**
     * Inside this initialiser the names refer to the constructor parameters. A null textColor or
     * backgroundColor reaches SimilarShowDelegate unchanged.
     */
    override val adapter = ListDelegationAdapter(
        SimilarShowDelegate(
            imageLoader,
            textColor,
            backgroundColor,
            listener
        )
    )

    /**
     * Written as a block body but equivalent to the expression form the other delegates use.
     */
    override fun isForType(item: ListItem): Boolean {
        return item is ContentSection.SimilarShows
    }

}
