/*
 * Renders a ContentSection.ArticlesForContent item as a horizontally scrolling list of articles.
 * createViewHolder inflates item_recycler_view, paints its background if a colour was given, and
 * calls setupRecycler once on the new ArticleViewHolder. onBind then just submits item.data to a
 * nested ListDelegationAdapter backed by ArticleInShowDelegate, which receives the optional text
 * colour and the (Int, String) listener unchanged.
 */
package trailers

import app.ui.adapters.ArticleInShowDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewHolder
import app.content.ImageLoader
import decorations.ArticleSpacingDecoration
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.fragment.dpToPxFloor
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView
import app.ui.model.ContentSection
import app.ui.model.ListItem

class ArticleItemDelegate(
    private val imageLoader: ImageLoader,
    private val articleTextColor: Int?,
    private val backgroundColor: Int?,
    private val listener: (Int, String) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentSection.ArticlesForContent> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_recycler_view,
            parent,
            false
        )

        val holder = ArticleViewHolder(view, imageLoader, articleTextColor, listener)

        // A null backgroundColor leaves the layout's own background in place.
        if (backgroundColor != null) {
            view.setBackgroundColor(backgroundColor)
        }
        holder.setupRecycler()

        return holder
    }

    override fun isForType(item: ListItem) = item is ContentSection.ArticlesForContent

    /**
     * Nested rather than inner, because everything it uses arrives through its constructor.
     */
    class ArticleViewHolder(
        view: View,
        imageLoader: ImageLoader,
        articleTextColor: Int?,
        listener: (Int, String) -> Unit
    ) : BaseViewHolder<ContentSection.ArticlesForContent>(view) {

        private val recyclerView: OrientationAwareRecyclerView =
            view.findViewById(R.id.rv_list)

        private val adapter = ListDelegationAdapter(
            ArticleInShowDelegate(imageLoader, articleTextColor, listener)
        )

        override fun onBind(item: ContentSection.ArticlesForContent) {
            adapter.submitList(item.data)
        }

        fun setupRecycler() {
            recyclerView.adapter = adapter
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.setHasFixedSize(true)
            // The same value pads both start and end.
            val horizontalMargin = 16.dpToPxFloor()
            // Top and bottom are forced to 0 here, which discards any vertical padding the layout
            // declared. Left and right are absolute, so this padding does not mirror in
            // right-to-left layouts.
            recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0)
            // zero animation duration on the item animator
            if (recyclerView.itemAnimator != null) {
                // Only change animations are shortened to zero. Add, remove and move animations
                // keep their defaults.
                recyclerView.itemAnimator!!.changeDuration = 0
            }
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // Added on every call, so running setupRecycler twice on one holder would stack two
            // decorations. createViewHolder calls it exactly once.
            recyclerView.addItemDecoration(ArticleSpacingDecoration())
        }
    }
}
