/*
 * Shows one person search result per UiPersonSummary row. The holder loads the photo by hash and
 * shows the initials until the load succeeds. It builds a single line combining the movie and show
 * counts, and forwards taps as personId and name. The preload size provider is handed to
 * PreloadSizedDelegate, while the image loader and click listener go unchanged to every holder
 * this delegate creates.
 */
package app.ui.adapters

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.diff.PreloadSizedDelegate
import app.ui.base.ItemViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.model.ListItem
import app.ui.model.UiPersonSummary
import app.ui.fragment.formatDate
import app.util.getInitials
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.util.ViewPreloadSizeProvider
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemPersonInSearchBinding

class PersonSearchDelegate(
    viewPreloadSizeProvider: ViewPreloadSizeProvider<String>,
    private val imageLoader: ImageLoader,
    private val listener: (personId: Int, name: String) -> Unit,
) : PreloadSizedDelegate(viewPreloadSizeProvider) {

    /**
     * Claims only UiPersonSummary items, which is the type PersonViewHolder binds.
     */
    override fun isForType(item: ListItem): Boolean {
        return item is UiPersonSummary
    }

    override fun createItemViewHolder(parent: ViewGroup): ItemViewHolder<UiPersonSummary> {
        // The view is inflated with attachToRoot false, so it is returned for the caller to
        // attach.
        return PersonViewHolder(
            itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_person_in_search, parent, false),
            imageLoader = imageLoader,
            listener = listener
        )
    }

    class PersonViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: (personId: Int, name: String) -> Unit,
    ) :
        ItemViewHolder<UiPersonSummary>(itemView) {

        private val binding by viewBinding(ItemPersonInSearchBinding::bind)

        /**
         * Gives ItemViewHolder the photo view rather than the binding root.
         */
        override val rootView: ShapeableImageView
            get() = binding.ivImage

        /**
         * primaryText is set back to VISIBLE on every bind, because a success callback from an
         * earlier item may have hidden it in this reused holder.
         */
        override fun onBind(item: UiPersonSummary) {
            // Initials stay visible until the photo has loaded
            binding.primaryText.visibility = View.VISIBLE

            imageLoader.loadByHash(
                view = binding.ivImage,
                type = ImageCategory.PEOPLE,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hash = item.imageHash,
                listener = object : ImageLoader.ImageLoadCallback {
                    override fun onLoadSuccess() {
                        binding.primaryText.visibility = View.GONE
                    }

                    // On failure the stale image is cleared and primaryText stays visible, so the
                    // initials set at the end of onBind remain as the fallback.
                    override fun onLoadFailed() {
                        binding.ivImage.setImageDrawable(null)
                    }
                }
            )
            binding.tertiaryText.text = item.name
            binding.quaternaryText.text = item.name
            // A null birthDate gives an empty string, which hides tvBirthdayAndCountry.
            val year = item.birthDate?.formatDate().orEmpty()
            binding.tvBirthdayAndCountry.text = year
            binding.tvBirthdayAndCountry.visibility = if (year.isNotBlank()) View.VISIBLE else View.GONE
            // listOfNotNull drops each null part for a zero count. Totals of 3 movies and 0 shows
            // give only the movies part. Both zero give an empty string, which hides
            // tvTitlesCount.
            val titlesCountText = listOfNotNull(
                if (item.totalMovies > 0) {
                    val formattedMovies = item.totalMovies.formatCount(withDelimiter = true)
                    // Below 1000 the plural form is chosen by the count. At 1000 or more, for
                    // example 1500, the plain R.string.movies text follows the delimited count.
                    val moviesString = if (item.totalMovies < 1000) {
                        itemView.resources.getQuantityString(
                            R.plurals.moviesPlural,
                            item.totalMovies,
                            item.totalMovies,
                        )
                    } else {
                        itemView.context.getString(R.string.movies)
                    }
                    "$formattedMovies $moviesString"
                } else {
                    null
                },
                if (item.totalShows > 0) {
                    val formattedShows = item.totalShows.formatCount(withDelimiter = true)
                    // Same threshold as for movies: counts of 1000 or more use R.string.shows
                    // instead of a plural form.
                    val showsString = if (item.totalShows < 1000) {
                        itemView.resources.getQuantityString(
                            R.plurals.showsPlural,
                            item.totalShows,
                            item.totalShows
                        )
                    } else {
                        itemView.context.getString(R.string.shows)
                    }
                    "$formattedShows $showsString"
                } else {
                    null
                },
            ).joinToString(", ")
            binding.tvTitlesCount.text = titlesCountText
            binding.tvTitlesCount.visibility = if (titlesCountText.isBlank()) View.GONE else View.VISIBLE
            binding.primaryText.text = item.name.getInitials()
            // The listener is replaced on each bind, so a tap reports the item currently bound,
            // not an earlier one.
            binding.root.setOnClickListener {
                listener(item.personId, item.name)
            }
        }
    }
}
