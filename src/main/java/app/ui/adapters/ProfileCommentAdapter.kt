/*
 * Displays one of a user's comments in a profile list, with a header that depends on what the
 * comment belongs to. onBind first picks one of three private binders by checking data.news, then
 * data.movie, otherwise using the show and episode fields. Each binder fills the title texts,
 * shows either the cover cell or the movie poster, and installs click and context-menu handlers
 * that call the CommentClickListener. The shared part of onBind then sets the HTML comment text,
 * the rating label, the gendered date line and the attached comment image.
 */
package app.ui.adapters

import ui.comments.bindCommentImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import app.util.formatIsoString
import app.diff.PreloadDelegate
import settings.AppSettings.DateFormatter
import app.ui.base.BaseViewHolder
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.ui.model.ListItem
import app.ui.model.ProfileCommentItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemProfileCommentBinding
import ru.drarerio.app.ui.navigation.profile.allcomments.ProfileAllCommentsFragment
import ru.drarerio.app.utils.extensions.setHtmlText
import app.model.UserGender

class ProfileCommentAdapter(
    private val imageLoader: ImageLoader,
    private val listener: ProfileAllCommentsFragment.CommentClickListener,
) : PreloadDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is ProfileCommentItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ProfileCommentItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_comment, parent, false)
        return ProfileCommentViewHolder(view, imageLoader, listener)
    }

    class ProfileCommentViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: ProfileAllCommentsFragment.CommentClickListener,
    ) : BaseViewHolder<ProfileCommentItem>(itemView) {

        private val binding: ItemProfileCommentBinding by viewBinding(ItemProfileCommentBinding::bind)

        override fun onBind(item: ProfileCommentItem) {
            with(binding) {
                val data = item.data
                // Order matters: a comment with both news and movie set is bound through the news
                // path, and one with neither takes the show/episode path.
                if (data.news != null) {
                    bindCoverComment(item)
                } else if (data.movie != null) {
                    bindEpisodeComment(item)
                } else {
                    bindMovieComment(item)
                }

                // Null or empty text collapses the view so no blank gap remains. The view is made
                // visible again explicitly because a recycled holder may have hidden it.
                if (!data.displayText.isNullOrEmpty()) {
                    tvComment.isVisible = true
                    tvComment.setHtmlText(data.displayText, false)
                } else {
                    tvComment.isGone = true
                }
                bindRating(data.rating)
                // Only a user whose gender is FEMALE gets the female string; a null user or any
                // other gender gets the male one. The creation time, formatted with the localized
                // date pattern, fills the string's argument.
                fifthText.text = itemView.context.getString(
                    if (data.user?.gender == UserGender.FEMALE) {
                        R.string.last_commented_female
                    } else {
                        R.string.last_commented_male
                    },
                    data.createdAt.formatIsoString(DateFormatter.localizedFormat()),
                )
                // Passes no image click or reload handler.
                viewCommentImageContainer.bindCommentImage(
                    imageLoader = imageLoader,
                    comment = data,
                    onImageClick = null,
                    onReloadClick = null,
                )
            }
        }

        private fun bindMovieComment(item: ProfileCommentItem) {
            with(binding) {
                val data = item.data
                thirdText.isVisible = true
                // When displayOriginalTitles is set, the show's original title replaces the
                // localized one; either may be null.
                fourthText.text = with(item) {
                    if (displayOriginalTitles) {
                        data.show?.titleOriginal
                    } else {
                        data.show?.title
                    }
                }
                thirdText.text = "${data.episode?.shortName} – ${data.episode?.title}"

                // The cover cell is loaded only when a sectionType exists but is shown either way.
                // The poster card is hidden so only one artwork view is visible.
                if (item.sectionType != null) {
                    coverCell.loadImage(imageLoader, item.sectionType, item.imageSize, item.title, item.originalTitle)
                }
                coverCell.isVisible = true
                cvMoviePoster.isGone = true
                // A tap does nothing without an episodeId; otherwise it opens the episode's
                // comments with this comment's id and no alias.
                root.setOnClickListener {
                    if (data.episodeId != null) {
                        listener.onCommentClick(data.episodeId, data.id, null)
                    }
                }
                // The long-press menu has two entries, one opening the show by showId with its
                // image hash and one opening the episode when its id is known. Each handler
                // returns true to consume the click.
                root.setOnCreateContextMenuListener { menu, _, _ ->
                    if (menu != null) {
                        menu.add(R.string.go_to_show)
                            .setOnMenuItemClickListener {
                                listener.onShowClick(data.showId!!, data.show?.imageHash)
                                true
                            }
                        menu.add(R.string.go_to_episode)
                            .setOnMenuItemClickListener {
                                data.episodeId?.let { listener.onEpisodeClick(it) }
                                true
                            }
                    }
                }
            }
        }

        /**
         * Used for comments whose movie is set. The movie title becomes the header, the episode
         * line is hidden and the movie poster takes the place of the cover cell.
         */
        private fun bindEpisodeComment(item: ProfileCommentItem) {
            with(binding) {
                val data = item.data
                val movie = data.movie
                fourthText.text = movie?.title
                thirdText.isGone = true

                coverCell.isGone = true
                cvMoviePoster.isVisible = true
                // The poster is requested by image hash, with its blurhash as the placeholder.
                imageLoader.loadImage(
                    view = ivMoviePoster,
                    type = ImageCategory.MOVIES,
                    size = ImageSize.SIZE_FIT_960_NORMAL,
                    hashOrUrl = movie?.imageHash,
                    isHash = true,
                    blurhash = movie?.imageInfo?.blurhash,
                    isPlaceholderEnabled = true,
                )
                // A tap opens comments keyed by the movie id, and the menu entry opens the movie
                // by id and title. Both do nothing when the id is null.
                root.setOnClickListener {
                    data.movie?.id?.let {
                        listener.onCommentClick(it, data.id, null)
                    }
                }
                root.setOnCreateContextMenuListener { menu, _, _ ->
                    if (menu != null) {
                        menu.add(R.string.go_to_movie)
                            .setOnMenuItemClickListener {
                                if (movie?.id != null) {
                                    listener.onMovieClick(
                                        movie.id,
                                        movie.title,
                                    )
                                }
                                true
                            }
                    }
                }
            }
        }

        /**
         * Reached only when data.news is non-null, which the non-null assertions depend on. Unlike
         * the other paths, the click passes the news alias as the third argument.
         */
        private fun bindCoverComment(item: ProfileCommentItem) {
            with(binding) {
                val data = item.data
                val news = data.news!!
                fourthText.text = news.title
                thirdText.isGone = true

                if (item.sectionType != null) {
                    coverCell.loadImage(imageLoader, item.sectionType, item.imageSize, item.title, item.originalTitle)
                }
                coverCell.isVisible = true
                cvMoviePoster.isGone = true

                root.setOnClickListener {
                    listener.onCommentClick(data.news!!.id, data.id, data.news!!.alias)
                }
                root.setOnCreateContextMenuListener { menu, _, _ ->
                    if (menu != null) {
                        menu.add(R.string.go_to_news)
                            .setOnMenuItemClickListener {
                                listener.onNewsClick(news.id, news.alias)
                                true
                            }
                    }
                }
            }
        }

        /**
         * A rating of 0 hides the label but keeps its space. A positive rating shows in green
         * through the rated_positive template, so 5 fills its placeholder with "5". A negative
         * rating shows in red as the bare number, such as "-3".
         */
        private fun bindRating(rating: Int) {
            with(binding) {
                if (rating == 0) {
                    secondText.isInvisible = true
                } else if (rating > 0) {
                    secondText.isVisible = true
                    secondText.setTextColor(ContextCompat.getColor(itemView.context, R.color.md_green_500))
                    secondText.text = String.format(
                        itemView.context.getString(R.string.rated_positive),
                        rating.toString(),
                    )
                } else {
                    secondText.isVisible = true
                    secondText.setTextColor(ContextCompat.getColor(itemView.context, R.color.md_red_500))
                    secondText.text = "$rating"
                }
            }
        }
    }
}
