/*
 * Renders a ContentSection.Trailers list item as a horizontal, snapping row of trailers. The
 * delegate claims items by type, inflates the row layout, applies the optional background colour
 * and configures the inner RecyclerView once per holder. Each bind submits the section's trailer
 * data to a nested ListDelegationAdapter built from the trailer item delegate. The companion
 * helper computes the trailer width that callers pass in.
 */
package trailers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.diff.ListDelegationAdapter
import app.ui.base.BaseViewHolder
import app.ui.decoration.ItemSpacing
import app.ui.adapters.TrailerDelegate as TrailerItemDelegate
import app.ui.fragment.dpToPxFloor
import app.ui.model.ContentSection
import app.ui.model.ListItem
import kotlin.math.min
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.OrientationAwareRecyclerView
import snap.OffsetSnapHelper

class TrailerDelegate(
  private val imageLoader: ImageLoader,
  private val trailerWidth: Int,
  private val backgroundColor: Int?,
  private val onClickListener: (String) -> Unit
) : ItemDelegate() {
    override fun isForType(item: ListItem): Boolean = item is ContentSection.Trailers

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentSection.Trailers> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trailers, parent, false)
        return TrailerViewHolder(view, imageLoader, trailerWidth, onClickListener).apply {
            // A null backgroundColor leaves the background from the inflated layout unchanged.
            backgroundColor?.let { view.setBackgroundColor(it) }
            // Setup runs once at creation, so rebinding only swaps data through onBind and never
            // re-adds the item decoration.
            setupRecycler()
        }
    }

    class TrailerViewHolder(
        view: View,
        imageLoader: ImageLoader,
        private val trailerWidth: Int,
        onClickListener: (String) -> Unit
    ) : BaseViewHolder<ContentSection.Trailers>(view) {

        /**
         * The view with id recycler must be an OrientationAwareRecyclerView, or this cast throws
         * when the holder is created.
         */
        private val recyclerView: RecyclerView = view.findViewById<View>(R.id.recycler) as OrientationAwareRecyclerView
        /**
         * One nested adapter per holder, reused across binds, so submitList can diff the old and
         * new trailer lists.
         */
        private val adapter = ListDelegationAdapter(TrailerItemDelegate(imageLoader, trailerWidth, onClickListener))
        init {
            OffsetSnapHelper(ItemSpacing.spacing()).attachToRecyclerView(recyclerView)
        }
        override fun onBind(item: ContentSection.Trailers) {
            adapter.submitList(item.data)
        }

        fun setupRecycler() {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.setHasFixedSize(true)
            recyclerView.setPadding(16.dpToPxFloor(), 0, 16.dpToPxFloor(), 0)
            // A zero change duration makes updated trailers swap in immediately instead of
            // cross-fading.
            recyclerView.itemAnimator?.changeDuration = 0L
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            recyclerView.addItemDecoration(ItemSpacing())
        }
    }

    /**
     * The subtraction totals 64dp, since (16 + 16) * 2. At density 1, a 400px fragment gives
     * min(344, 336) = 336, while a 500px fragment is capped at 344. Widths under 64dp yield a
     * negative value.
     */
    companion object {
        // Fragment width minus the side paddings on both sides, capped at 344dp
        fun calculateTrailerWidth(fragmentWidth: Int): Int = min(
          344.dpToPxFloor(),
          fragmentWidth - (16.dpToPxFloor() + 16.dpToPxFloor()) * 2
        )
    }

}
