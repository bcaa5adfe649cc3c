/*
 * Renders a ContentSection.ProfileActivityAchievements item as a horizontal list of achievements.
 * createViewHolder inflates item_recycler_view, builds an AchievementsViewHolder and calls
 * setupRecycler on it once. After that, each onBind only submits the section's data to the nested
 * ListDelegationAdapter, which draws entries with AchievementInProfileDelegate and reports taps to
 * onAchievementsClicked.
 */
package trailers

import app.ui.adapters.AchievementInProfileDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewHolder
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.fragment.dpToPxFloor
import ru.drarerio.app.R
import app.ui.model.AchievementSummary
import app.ui.model.ContentSection
import app.ui.model.ListItem

class AchievementsDelegate(
    private val imageLoader: ImageLoader,
    private val onAchievementsClicked: (AchievementSummary) -> Unit
) : ItemDelegate() {

    /**
     * Start and end padding for the inner list. It is computed once per delegate from 12 by
     * dpToPxFloor and shared by every holder the delegate creates.
     */
    val spacing = 12.dpToPxFloor()


    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentSection.ProfileActivityAchievements> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycler_view,
            parent,
            false
        )

        val holder = AchievementsViewHolder(view, imageLoader, onAchievementsClicked)

        // Setup runs here, once per holder, and not in onBind. Rebinding a recycled holder then
        // only replaces the list and never reassigns the adapter, layout manager or padding.
        holder.setupRecycler()

        return holder
    }

    override fun isForType(item: ListItem) = item is ContentSection.ProfileActivityAchievements

    /**
     * Declared inner so that setupRecycler can read the outer delegate's spacing.
     */
    inner class AchievementsViewHolder(
        view: View,
        imageLoader: ImageLoader,
        onAchievementsClicked: (AchievementSummary) -> Unit
    ) : BaseViewHolder<ContentSection.ProfileActivityAchievements>(view) {

        private val recyclerView: RecyclerView =
            view.findViewById(R.id.rv_list)
        /**
         * Each holder gets its own layout manager, because one LayoutManager instance cannot serve
         * two RecyclerViews.
         */
        private val layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        private val adapter = ListDelegationAdapter(
            AchievementInProfileDelegate(
                imageLoader,
                onAchievementsClicked
            )
        )

        /**
         * Only the data is swapped here. The list shows nothing until setupRecycler has attached
         * the adapter.
         */
        override fun onBind(item: ContentSection.ProfileActivityAchievements) {
            adapter.submitList(item.data)
        }

        fun setupRecycler() {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager
            recyclerView.setHasFixedSize(true)
            // Keeps the layout's top and bottom padding and replaces only start and end with
            // spacing. Because the padding is relative, start and end follow the layout direction.
            recyclerView.setPaddingRelative(
                spacing,
                recyclerView.paddingTop,
                spacing,
                recyclerView.paddingBottom
            )
        }

    }

}
