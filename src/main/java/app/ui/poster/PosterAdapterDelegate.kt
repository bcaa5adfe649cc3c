/*
 * Shows a content poster list row for ContentPosterItem entries, chosen through isForType.
 * createViewHolder inflates the row and hands every holder the same image loader, click callbacks,
 * movie flag and optional palette. Each bind rewrites all visible state: badges, aspect ratio,
 * poster image, titles, watch-status label, rewatch counter and colors. Listeners are set again on
 * every bind, so a recycled holder always reports the item it currently shows. When showColors is
 * null the row uses the default color resources; otherwise the palette colors apply.
 */
package app.ui.poster

import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.domain.ContentPosterItem
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import blurhash.BlurhashDecoder
import dev.chrisbanes.insetter.applyInsetter
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemContentPosterBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * isMovie drives three things for every row: the poster aspect ratio, the image category in the
 * URL and whether the status view is shown.
 */
class PosterAdapterDelegate(
    private val imageLoader: ImageLoader,
    private val onWatchStatusButtonClicked: Function2<ContentPosterItem.WatchStatus, Boolean, Unit>,
    private val onRewatchButtonClicked: Function0<Unit>,
    private val onPosterClick: Function1<String, Unit>,
    private val isMovie: Boolean,
    private val showColors: AdaptiveColors?
) : ItemDelegate() {

    /**
     * The parent is used only for layout params; passing false leaves attaching the view to the
     * list.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ContentPosterItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content_poster, parent, false)
        return PosterViewHolder(
            itemView, imageLoader, onWatchStatusButtonClicked, onRewatchButtonClicked,
            onPosterClick, isMovie, showColors
        )
    }

    /**
     * Only ContentPosterItem rows are routed to this delegate.
     */
    override fun isForType(item: ListItem): Boolean {
        return item is ContentPosterItem
    }

    private class PosterViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onWatchStatusButtonClicked: Function2<ContentPosterItem.WatchStatus, Boolean, Unit>,
        private val onRewatchButtonClicked: Function0<Unit>,
        private val onPosterClick: Function1<String, Unit>,
        private val isMovie: Boolean,
        private val showColors: AdaptiveColors?
    ) : BaseViewHolder<ContentPosterItem>(itemView) {
        /**
         * The binding is built from itemView by the delegate, so all view lookups go through it.
         */
        private val binding by viewBinding(ItemContentPosterBinding::bind)

        // A click shows the badge tooltip by performing a long click.
        private fun onTop250ButtonLongClick(view: View) {
            view.performLongClick()
        }

        /**
         * Same as the Top 250 badge: a tap is forwarded to the long click that shows the tooltip
         * set in onBind.
         */
        private fun onTrendingButtonLongClick(view: View) {
            view.performLongClick()
        }

        private fun onPosterButtonClick(
            holder: PosterViewHolder,
            item: ContentPosterItem,
            view: View
        ) {
           // The poster callback receives the image hash, not an item id; without a hash the tap
           // does nothing.
           item.imageHash?.let { holder.onPosterClick.invoke(it) }
        }

        /**
         * Suppresses the lint warning for the concatenated counter text built further down.
         */
        @SuppressLint("SetTextI18n")
        override fun onBind(item: ContentPosterItem) {
            // A badge button shows only when its flag is set.
            binding.btnTop250.visibility = if (item.isTop250) View.VISIBLE else View.GONE
            binding.btnTrending.visibility = if (item.isTrending) View.VISIBLE else View.GONE
            // If neither flag is set, the whole badge container is hidden.
            binding.containerBadges.visibility =
                if (item.isTop250 || item.isTrending) View.VISIBLE else View.GONE
            // The spacer appears only between two badges. With both flags it shows; with one flag
            // only that button and the container show.
            binding.spaceBadges.visibility = if (item.isTop250 && item.isTrending) View.VISIBLE else View.GONE
            // Tooltips are set on every bind so the long click triggered by a tap has text to
            // show.
            TooltipCompat.setTooltipText(
                binding.btnTop250,
                ContextCompat.getString(itemView.context, R.string.top_250)
            )
            TooltipCompat.setTooltipText(
                binding.btnTrending,
                ContextCompat.getString(itemView.context, R.string.trending_hero_txt)
            )
            binding.btnTop250.setOnClickListener(::onTop250ButtonLongClick)
            binding.btnTrending.setOnClickListener(::onTrendingButtonLongClick)
            // The cast requires the poster container to sit in a ConstraintLayout. Assigning the
            // params back makes the new ratio take effect.
            with(binding.containerPoster.layoutParams as ConstraintLayout.LayoutParams) {
                // 27:40 gives a portrait movie poster, and 16:9 gives a wide show frame.
                dimensionRatio = if (isMovie) "27:40" else "16:9"
                binding.containerPoster.layoutParams = this
            }
            // The lambda captures the item of this bind, so a reused holder passes the current
            // item's image hash.
            binding.ivPoster.setOnClickListener { view ->
                onPosterButtonClick(this, item, view)
            }
            // Visibility depends only on isMovie. A Movie release status below sets nothing.
            binding.vStatus.visibility = if (isMovie) View.GONE else View.VISIBLE
            when (val status = item.status) {
                is ContentPosterItem.ReleaseStatus.Movie -> {}
                is ContentPosterItem.ReleaseStatus.Show -> {
                    binding.vStatus.setStatus(status.status)
                }
            }
            // The category follows isMovie, not the status type, at a fixed 960 fit size keyed by
            // the item's image hash.
            imageLoader.loadUrl(
                binding.ivPoster,
                ImageUrlBuilder.buildUrl(
                    if (isMovie) ImageCategory.MOVIES else ImageCategory.SHOWS,
                    ImageSize.SIZE_FIT_960_NORMAL,
                    item.imageHash
                ),
                true
            )
            // The blurhash is decoded on every bind, and the resulting bitmap goes to the badge
            // icon.
            val blurHashBitmap = BlurhashDecoder.decode(item.blurhash)
            binding.badgeIcon.setImageBitmap(blurHashBitmap)
            // Inset padding is applied to the poster container again on each bind.
            binding.containerPoster.applyInsetter {
                type(false, false, true, false, false, true, false, false) {
                    padding(false, true, false, false, false, false, false)
                }
            }
            binding.titleText.text = item.title
            val title = item.title
            val titleOriginal = item.titleOriginal
            // The original title is shown only when it differs. For example, title and original
            // both "Dune" leave the view empty and gone.
            val isTitle = title == titleOriginal
            binding.tvTitleOriginal.text = if (!isTitle) titleOriginal else null
            binding.tvTitleOriginal.visibility = if (!isTitle) View.VISIBLE else View.GONE
            // The callback receives the item's current watch status and its canRate flag.
            binding.cardOne.setOnClickListener { view ->
                onWatchStatusButtonClicked.invoke(item.watchStatus, item.canRate)
            }
            // The palette overrides the text colors. The card and overlay are tinted only when a
            // background color exists.
            showColors?.let {
                binding.titleText.setTextColor(it.titleTextColor)
                binding.tvTitleOriginal.setTextColor(it.titleTextColor)
                it.background?.let { activeColor ->
                    binding.cardOne.setCardBackgroundColor(activeColor)
                    binding.overlayView.backgroundTintList = ColorStateList.valueOf(activeColor)
                }
                binding.tvWatchStatusLabel.setTextColor(it.titleTextColor)
                binding.pbWatchStatus.setIndicatorColor(it.titleTextColor)
            }
            // A rewatched item (watchCount above 1) gets a red stroke: amoled_red with a palette,
            // scarlet_red without. Otherwise the stroke is the palette title color, or transparent
            // when there is no palette.
            binding.cardOne.strokeColor =
                if (item.watchCount > 1) ContextCompat.getColor(
                    binding.root.context,
                    if (showColors != null) R.color.amoled_red else R.color.scarlet_red
                )
                else showColors?.titleTextColor
                    ?: ContextCompat.getColor(binding.root.context, R.color.transparent)
            // The status picks a string. For WATCHED, NOT_WATCHED and DROPPED, isFemale chooses
            // between the female and male wording; the other statuses have a single string.
            binding.tvWatchStatusLabel.setText(
                when (item.watchStatus) {
                    is ContentPosterItem.WatchStatus.Movie ->
                        when (item.watchStatus.status) {
                            MovieWatchStatus.WILL_WATCH -> R.string.has_to_watch
                            MovieWatchStatus.NOT_WATCHED -> if (item.isFemale) R.string.not_watched_female else R.string.not_watched_male
                            MovieWatchStatus.WATCHED -> if (item.isFemale) R.string.watched_female else R.string.watched_male
                        }
                    is ContentPosterItem.WatchStatus.Show ->
                        when (item.watchStatus.status) {
                            ShowWatchStatus.WATCHED -> if (item.isFemale) R.string.watched_show_female else R.string.watched_show_male
                            ShowWatchStatus.WILL -> R.string.will_watch_show
                            ShowWatchStatus.DROPPED -> if (item.isFemale) R.string.dropped_show_female else R.string.dropped_show_male
                            ShowWatchStatus.WATCHING -> R.string.currently_watching
                            ShowWatchStatus.NOT_WATCHING -> R.string.not_watching
                        }
                }
            )
            // genreText gets the same string through an identical mapping, so a change to one
            // table must be repeated in the other.
            binding.genreText.setText(
                when (item.watchStatus) {
                    is ContentPosterItem.WatchStatus.Movie ->
                        when (item.watchStatus.status) {
                            MovieWatchStatus.WILL_WATCH -> R.string.has_to_watch
                            MovieWatchStatus.NOT_WATCHED -> if (item.isFemale) R.string.not_watched_female else R.string.not_watched_male
                            MovieWatchStatus.WATCHED -> if (item.isFemale) R.string.watched_female else R.string.watched_male
                        }
                    is ContentPosterItem.WatchStatus.Show ->
                        when (item.watchStatus.status) {
                            ShowWatchStatus.WATCHED -> if (item.isFemale) R.string.watched_show_female else R.string.watched_show_male
                            ShowWatchStatus.WILL -> R.string.will_watch_show
                            ShowWatchStatus.DROPPED -> if (item.isFemale) R.string.dropped_show_female else R.string.dropped_show_male
                            ShowWatchStatus.WATCHING -> R.string.currently_watching
                            ShowWatchStatus.NOT_WATCHING -> R.string.not_watching
                        }
                }
            )
            // Relayout is requested because the new text may change the label widths.
            binding.tvWatchStatusLabel.invalidate()
            binding.tvWatchStatusLabel.requestLayout()
            binding.genreText.invalidate()
            binding.genreText.requestLayout()
            // The counter background is red when watchCount is above 1 and black otherwise; each
            // color has a palette and a non-palette variant.
            binding.btnWatchStatusCounter.setBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.watchCount > 1) {
                        if (showColors != null) R.color.amoled_red else R.color.scarlet_red
                    } else {
                        if (showColors != null) R.color.black else R.color.night_black
                    }
                )
            )
            // The rewatch counter button appears only for finished items.
            binding.btnWatchStatusCounter.visibility = if (item.isFinished) View.VISIBLE else View.GONE
            // The count text is red or lightRed when watchCount is above 1, and amoled_red or
            // scarlet_red otherwise, again chosen by whether a palette exists.
            binding.ratingText.setTextColor(
                if (item.watchCount > 1)
                    ContextCompat.getColor(
                        itemView.context,
                        if (showColors != null) R.color.red else R.color.lightRed
                    )
                else
                    ContextCompat.getColor(
                        itemView.context,
                        if (showColors != null) R.color.amoled_red else R.color.scarlet_red
                    )
            )
            // A counter tap calls the rewatch callback with no item data.
            binding.btnWatchStatusCounter.setOnClickListener { view ->
                onRewatchButtonClicked.invoke()
            }
            // A watchCount of 3 shows as "3X".
            binding.ratingText.text = "${item.watchCount}X"
            binding.ratingText.invalidate()
            binding.ratingText.requestLayout()
            // While the status is changing, the progress indicator replaces the label.
            binding.pbWatchStatus.visibility =
                if (item.isWatchStatusChanging) View.VISIBLE else View.GONE
            // INVISIBLE keeps the label's space, so the card does not resize during the change.
            binding.tvWatchStatusLabel.visibility =
                if (item.isWatchStatusChanging) View.INVISIBLE else View.VISIBLE
        }
    }

}
