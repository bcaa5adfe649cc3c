/*
 * Shows ContentSection.Stories as a ScrollableRowDelegate row of StoryAdapter items with a fixed
 * background colour. It also overrides createViewHolder, inflating item_recycler_view itself and
 * returning a StoryViewHolder, which adds nothing to ScrollableRowViewHolder.
 */
package trailers

import app.ui.adapters.ScrollableRowDelegate
import app.ui.adapters.StoryAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseViewHolder
import app.content.ImageLoader
import app.diff.ListDelegationAdapter
import ru.drarerio.app.R
import app.ui.model.ContentSection
import app.ui.model.ListItem

class StorySectionDelegate(
    imageLoader: ImageLoader,
    backgroundColor: Int,
    onStoryClicked: (Int) -> Unit
) : ScrollableRowDelegate<ContentSection.Stories>(backgroundColor = backgroundColor) {

    override val adapter = ListDelegationAdapter(
        StoryAdapter(imageLoader, onStoryClicked)
    )

    override fun isForType(item: ListItem): Boolean {
        return item is ContentSection.Stories
    }

    /**
     * parent is used only for layout parameters. attachToRoot is false because the RecyclerView
     * attaches the item view itself.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentSection.Stories> {
        return StoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_recycler_view,
                parent,
                false
            )
        )
    }


    /**
     * Adds no members and makes no setup call of its own. Any list configuration comes from
     * ScrollableRowViewHolder.
     */
    inner class StoryViewHolder(view: View) : ScrollableRowViewHolder<ContentSection.Stories>(view)

}
