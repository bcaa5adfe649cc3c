/*
 * Binds comment views to a UiComment and related values, and supplies small mapping and styling
 * helpers around them. The image path decides visibility first, then sizes and colors the
 * placeholder and hands every view to the ImageLoader. A reload click re-runs the same load with
 * the same comment. Rating, status and banner helpers turn data into text, colors or drawable
 * resources, with null meaning nothing to show. The functions keep no shared state between calls.
 */
package ui.comments

import android.content.Context
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.isVisible
import app.comment.tree.formatRating
import app.content.ImageLoader
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import blurhash.BlurhashDecoder
import app.ui.fragment.dpToPxFloat
import app.ui.fragment.setImageTintColor
import app.ui.model.NewCommentItem
import app.ui.model.UiComment
import app.util.isGif
import app.utils.getRatingIconRes
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ViewCommentImageBinding

fun ViewCommentImageBinding.bindCommentImage(
    imageLoader: ImageLoader,
    comment: UiComment,
    onImageClick: ((String) -> Unit)?,
    onReloadClick: (() -> Boolean)?
) {
    val hasImage = !comment.image.isNullOrBlank()
    // The image shows only for a non-blank path on a comment that is not hidden, deleted or
    // blocked; otherwise the drawable is cleared so the view keeps no earlier picture.
    val isVisible = hasImage && !comment.isBadHidden && !comment.isDeleted && !comment.isBlocked
    root.isVisible = isVisible
    if (!isVisible) {
        vciIvImage.setImageDrawable(null)
        return
    }
    if (onImageClick != null && !comment.image.isNullOrBlank()) {
        vciIvImage.setOnClickListener { onImageClick(comment.image) }
    }
    if (onReloadClick != null) {
        // thirdImage serves as the retry control: when onReloadClick returns true the caller has
        // handled the click and no reload runs.
        thirdImage.setOnClickListener {
            if (onReloadClick()) return@setOnClickListener
            loadCommentImage(comment, this, imageLoader)
        }
    }
    loadCommentImage(comment, this, imageLoader)
}

private fun loadCommentImage(
    comment: UiComment,
    binding: ViewCommentImageBinding,
    imageLoader: ImageLoader
) {
    val imagePath = comment.image
    if (imagePath.isNullOrEmpty()) return
    val imageInfo = comment.imageInfo
    val layoutParams = binding.vciImageShimmer.layoutParams as ConstraintLayout.LayoutParams
    // The placeholder takes the image's aspect ratio, or a square one when the size is unknown
    val ratioWidth = imageInfo?.width?.takeIf { it > 0 }
    val ratioHeight = imageInfo?.height?.takeIf { it > 0 }
    // The "h," prefix makes ConstraintLayout derive the height from the width; an 800x600 image
    // gives "h,800:600", while a missing or zero side falls back to a square.
    layoutParams.dimensionRatio = if (ratioWidth != null && ratioHeight != null) {
        "h,$ratioWidth:$ratioHeight"
    } else {
        "h,1:1"
    }
    binding.vciImageShimmer.layoutParams = layoutParams
    val blurhash = imageInfo?.blurhash
    if (blurhash != null) {
        // If decoding yields null, the background becomes null rather than the fallback color.
        binding.vciImageShimmer.background = BlurhashDecoder
            .decode(blurhash)
            ?.toDrawable(binding.root.resources)
    } else {
        binding.vciImageShimmer.setBackgroundColor(
            ContextCompat.getColor(binding.root.context, R.color.green_100_transp)
        )
    }
    // The GIF flag comes only from the path, through isGif.
    imageLoader.loadWithPlaceholders(
        binding.vciIvImage,
        binding.vciImageShimmer,
        binding.fourthImage,
        binding.secondImage,
        binding.thirdImage,
        imagePath,
        imagePath.isGif()
    )
}

fun bindRating(
    rating: Float?,
    cvRating: MaterialCardView,
    isPersonalRating: Boolean
) {
    val tvRating = cvRating.findViewById<MaterialTextView>(R.id.tvRating)
    val ivRating = cvRating.findViewById<ImageView>(R.id.ivRating)
    // A null or zero rating hides the card, but the text and tint below are still set.
    cvRating.isVisible = rating != null && rating != 0f
    tvRating.text = rating?.let { formatRating(it, isPersonalRating) } ?: ""
    val iconRes = getRatingIconRes(rating)
    // The resource from getRatingIconRes is read as a color and tints both the icon and the text;
    // with null, the earlier colors stay.
    iconRes?.let {
        val color = ContextCompat.getColor(cvRating.context, iconRes)
        ivRating.setImageTintColor(color)
        tvRating.setTextColor(color)
    }
}

/**
 * Only WATCHED and WILL_WATCH have icons; null and every other status give null.
 */
fun getShowStatusIcon(userWatchStatus: MovieWatchStatus?): Int? {
    return when (userWatchStatus) {
        MovieWatchStatus.WATCHED -> R.drawable.ic_check
        MovieWatchStatus.WILL_WATCH -> R.drawable.ic_label_status
        else -> null
    }
}

/**
 * DROPPED, WATCHED, WILL and WATCHING each map to an icon; null and any other value give null.
 */
fun getWatchStatusIcon(userWatchStatus: ShowWatchStatus?): Int? {
    return when (userWatchStatus) {
        ShowWatchStatus.DROPPED -> R.drawable.ic_dropped
        ShowWatchStatus.WATCHED -> R.drawable.ic_check
        ShowWatchStatus.WILL -> R.drawable.ic_label_status
        ShowWatchStatus.WATCHING -> R.drawable.ic_play_arrow
        else -> null
    }
}

fun formatNewCommentsText(context: Context, newComments: NewCommentItem): String {
    return when {
        // With 3 replies out of 3 new comments, only the replies plural is used; a reply count
        // above the total also lands here.
        newComments.repliesCount > 0 && newComments.repliesCount >= newComments.newCommentsCount -> {
            context.resources.getQuantityString(
                R.plurals.new_comments_only_answers,
                newComments.repliesCount,
                newComments.repliesCount
            )
        }

        // With 0 replies out of 5, the plain plural receives 5.
        newComments.repliesCount == 0 -> {
            context.resources.getQuantityString(
                R.plurals.new_comments_without_answers,
                newComments.newCommentsCount,
                newComments.newCommentsCount
            )
        }

        else -> {
            // With 2 replies out of 5, the format string joins a replies plural of 2 and a plain
            // plural of 3.
            String.format(
                context.getString(R.string.new_comments_where_are_answers),
                context.resources.getQuantityString(
                    R.plurals.new_comments_only_answers,
                    newComments.repliesCount,
                    newComments.repliesCount
                ),
                context.resources.getQuantityString(
                    R.plurals.new_comments_without_answers,
                    newComments.newCommentsCount - newComments.repliesCount,
                    newComments.newCommentsCount - newComments.repliesCount
                )
            )
        }
    }
}

/**
 * The comparison ignores case, and a null login gives false.
 */
fun isOfficialAccountLogin(login: String?): Boolean = login.equals("ExampleApp", ignoreCase = true)

fun Chip.styleFilterChip(@StringRes titleRes: Int?, title: String?, checked: Boolean) = apply {
    // The chip is not checkable, so the checked look comes only from the colors set below.
    isCheckable = false
    stateListAnimator = null
    setEnsureMinTouchTargetSize(false)
    val chipTitle = titleRes?.let { ContextCompat.getString(context, it) } ?: title
    text = chipTitle
    // With no title, the chip shows just its icon, so the chip padding grows to 20dp and the text
    // padding drops to zero.
    if (chipTitle.isNullOrEmpty()) {
        setChipStartPadding(20.dpToPxFloat())
        setChipEndPadding(20.dpToPxFloat())
        setTextStartPadding(0f)
        setTextEndPadding(0f)
    } else {
        setChipStartPadding(8.dpToPxFloat())
        setChipEndPadding(8.dpToPxFloat())
        setTextStartPadding(8.dpToPxFloat())
        setTextEndPadding(8.dpToPxFloat())
    }
    chipIconSize = 20.dpToPxFloat()

    setChipBackgroundColorResource(if (checked) R.color.blue_900_1 else R.color.grey_100)
    setTextColor(
        if (checked)
            ContextCompat.getColor(context, R.color.white)
        else
            ContextCompat.getColor(context, R.color.label_secondary)
    )
    setChipStrokeWidthResource(R.dimen.stroke_border_width)
    // The stroke is white when checked and grey otherwise.
    setChipStrokeColorResource(if (checked.not()) R.color.just_grey else R.color.white)
}
