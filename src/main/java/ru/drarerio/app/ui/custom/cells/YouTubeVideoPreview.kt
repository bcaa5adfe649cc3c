/*
 * A card that previews a video thumbnail and title, switching its child views among four states.
 * loadThumbnail passes the URL to the ImageLoader with three callbacks. These callbacks set the
 * state property, and each state assignment sets the card's visibility, the shimmer, the content
 * views and the retry view. Setting NONE also clears the image and resets the title. Content
 * clicks go to onPreviewClick, and clicks on the error view go to onRetryClick.
 */
package ru.drarerio.app.ui.custom.cells

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.util.isGif
import by.kirich1409.viewbindingdelegate.EagerViewBindingProperty
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.card.MaterialCardView
import com.bumptech.glide.request.target.Target
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ViewCommentVideoBinding

class YouTubeVideoPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * In the layout editor the binding is created at once. Otherwise it binds this view on first
     * access, which in init comes after the layout has been inflated into the card.
     */
    private val binding: ViewCommentVideoBinding by when {
        isInEditMode -> EagerViewBindingProperty<ViewGroup, ViewCommentVideoBinding>(ViewCommentVideoBinding.bind(this))
        else -> LazyViewBindingProperty<ViewGroup, ViewCommentVideoBinding>(emptyVbCallback()) { group: ViewGroup ->
            ViewCommentVideoBinding.bind(group)
        }
    }

    private var youTubePreviewListener: YouTubePreviewListener? = null

    private var imageLoader: ImageLoader? = null

    var title: String? = ""
        set(value) {
            // Null or blank input is stored as an empty string and other text is trimmed; for
            // example, "  Intro " becomes "Intro".
            field = if (!value.isNullOrBlank()) value.trim() else ""
            binding.titleView.text = field
        }

    var state: PreviewState = PreviewState.NONE
        set(value) {
            field = value

            // LOADING, SUCCESS and FAILURE each show exactly one of loading, content and error.
            // The card is GONE only in NONE.
            when (value) {
                PreviewState.LOADING -> {
                    setVisibility(VISIBLE)
                    setContentVisible(false)
                    setErrorVisible(false)
                    setLoading(true)
                }

                PreviewState.SUCCESS -> {
                    setVisibility(VISIBLE)
                    setLoading(false)
                    setErrorVisible(false)
                    setContentVisible(true)
                }

                PreviewState.FAILURE -> {
                    setVisibility(VISIBLE)
                    setLoading(false)
                    setContentVisible(false)
                    setErrorVisible(true)
                }

                PreviewState.NONE -> {
                    clearImage()
                    setVisibility(GONE)
                    setLoading(false)
                    setContentVisible(false)
                    setErrorVisible(false)
                    // This goes through the title setter, so the title view is emptied too.
                    title = ""
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_comment_video, this, true)

        val playListener = View.OnClickListener { youTubePreviewListener?.onPreviewClick() }
        binding.firstImage.setOnClickListener(playListener)
        binding.secondImage.setOnClickListener(playListener)
        binding.divider.setOnClickListener(playListener)
        binding.titleView.setOnClickListener(playListener)
        // The error view's click goes to retry, while the other four views go to onPreviewClick.
        binding.thirdImage.setOnClickListener { youTubePreviewListener?.onRetryClick() }
    }

    private fun clearImage() {
        imageLoader?.clear(binding.firstImage)
    }

    /**
     * When called, a non-blank URL moves the preview to LOADING, and a blank or null one moves it
     * to NONE.
     */
    private val onThumbnailUrl: (String?) -> Unit = { url ->
        state = if (!url.isNullOrBlank()) {
            PreviewState.LOADING
        } else {
            PreviewState.NONE
        }
    }

    /**
     * Any load failure moves to FAILURE, which shows the retry view. Its parameters are ignored.
     */
    private val onLoadFailed: (GlideException?, Any?, Target<Drawable>?, Boolean) -> Boolean =
        { _: GlideException?, _: Any?, _: Target<Drawable>?, _: Boolean ->
            state = PreviewState.FAILURE
            false
        }

    private val onResourceReady: (
        Drawable?, Any?, Target<Drawable>?, DataSource?, Boolean
    ) -> Boolean =
        { _: Drawable?, _: Any?, _: Target<Drawable>?, _: DataSource?, _: Boolean ->
            state = PreviewState.SUCCESS
            false
        }

    private fun setContentVisible(isVisible: Boolean) {
        with(binding) {
            firstImage.isClickable = isVisible
            // The main image turns INVISIBLE rather than GONE, so it keeps its space while loading
            // or failed. It takes clicks only while content is shown.
            firstImage.visibility = if (isVisible) VISIBLE else INVISIBLE
            secondImage.visibility = if (isVisible) VISIBLE else GONE
            divider.visibility = if (isVisible) VISIBLE else GONE
            titleView.visibility = if (isVisible) VISIBLE else GONE
        }
    }

    private fun setErrorVisible(isVisible: Boolean) {
        with(binding) {
            thirdImage.visibility = if (isVisible) VISIBLE else GONE
        }
    }

    private fun setLoading(isLoading: Boolean) {
        with(binding) {
            fourthImage.visibility = if (isLoading) VISIBLE else GONE
            if (isLoading) {
                shimmerLayout.showShimmer(true)
            } else {
                shimmerLayout.hideShimmer()
            }
        }
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    fun setYouTubePreviewListener(listener: YouTubePreviewListener) {
        youTubePreviewListener = listener
    }

    fun loadThumbnail(url: String?) {
        when {
            // A null or blank URL skips loading and only clears the image, leaving the state as it
            // was.
            !url.isNullOrBlank() -> {
                // Nothing loads until setImageLoader has been called.
                imageLoader?.loadUrlWithCallbacks(
                    binding.firstImage,
                    url,
                    true,
                    url.isGif(),
                    onThumbnailUrl,
                    onLoadFailed,
                    onResourceReady
                )
            }

            else -> {
                clearImage()
            }
        }
    }

    interface YouTubePreviewListener {
        fun onPreviewClick()
        fun onRetryClick()
    }

    enum class PreviewState {
        LOADING,
        SUCCESS,
        FAILURE,
        NONE
    }
}
