package ru.drarerio.app.ui.custom.cells

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ImageLoader
import app.util.isGif
import by.kirich1409.viewbindingdelegate.b_2
import by.kirich1409.viewbindingdelegate.e_2
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.card.MaterialCardView
import e3.j_2
import N2.a_2
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ViewCommentVideoBinding

class YouTubeVideoPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * In the layout editor the binding is made directly on this view; at runtime it goes through
     * the delegate.
     */
    private val binding: ViewCommentVideoBinding by when {
        isInEditMode -> b_2(ViewCommentVideoBinding.bind(this))
        else -> e_2(p2.a_2.a()) { group: ViewGroup ->
            ViewCommentVideoBinding.bind(group)
        }
    }

    private var youTubePreviewListener: YouTubePreviewListener? = null

    private var imageLoader: ImageLoader? = null

    /**
     * Null or blank becomes "", so the text view never gets null or surrounding whitespace. The
     * initial "" bypasses this setter.
     */
    var title: String? = ""
        set(value) {
            field = if (!value.isNullOrBlank()) value.trim() else ""
            binding.vcvTvVideoTitle.text = field
        }

    /**
     * Every branch sets all four parts (container, content, error, shimmer), so no state leaves
     * views over from the previous one.
     */
    var state: PreviewState = PreviewState.NONE
        set(value) {
            field = value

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
                    // NONE also drops the loaded thumbnail and, through the setter, clears the
                    // title text.
                    clearImage()
                    setVisibility(GONE)
                    setLoading(false)
                    setContentVisible(false)
                    setErrorVisible(false)
                    title = ""
                }
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_comment_video, this, true)

        val playListener = View.OnClickListener { youTubePreviewListener?.onPreviewClick() }
        binding.vcvIvVideoThumbnail.setOnClickListener(playListener)
        binding.vcvIvVideoPlay.setOnClickListener(playListener)
        binding.vcvVideoScrim.setOnClickListener(playListener)
        binding.vcvTvVideoTitle.setOnClickListener(playListener)
        binding.vcvIvVideoPlaceholderRetry.setOnClickListener { youTubePreviewListener?.onRetryClick() }
    }

    private fun clearImage() {
        imageLoader?.clear(binding.vcvIvVideoThumbnail)
    }

    private val onThumbnailUrl: (String?) -> Unit = { url ->
        state = if (!url.isNullOrBlank()) {
            PreviewState.LOADING
        } else {
            PreviewState.NONE
        }
    }

    private val onLoadFailed: (GlideException?, Any?, j_2<Drawable?>?, Boolean) -> Boolean =
        { _: GlideException?, _: Any?, _: j_2<Drawable?>?, _: Boolean ->
            state = PreviewState.FAILURE
            false
        }

    private val onResourceReady: (
        Drawable?, Any?, j_2<Drawable?>?, a_2?, Boolean
    ) -> Boolean =
        { _: Drawable?, _: Any?, _: j_2<Drawable?>?, _: a_2?, _: Boolean ->
            state = PreviewState.SUCCESS
            false
        }

    private fun setContentVisible(isVisible: Boolean) {
        with(binding) {
            vcvIvVideoThumbnail.isClickable = isVisible
            // INVISIBLE rather than GONE keeps the thumbnail's space, so the card does not
            // collapse while loading or after a failure.
            vcvIvVideoThumbnail.visibility = if (isVisible) VISIBLE else INVISIBLE
            vcvIvVideoPlay.visibility = if (isVisible) VISIBLE else GONE
            vcvVideoScrim.visibility = if (isVisible) VISIBLE else GONE
            vcvTvVideoTitle.visibility = if (isVisible) VISIBLE else GONE
        }
    }

    private fun setErrorVisible(isVisible: Boolean) {
        with(binding) {
            vcvIvVideoPlaceholderRetry.visibility = if (isVisible) VISIBLE else GONE
        }
    }

    private fun setLoading(isLoading: Boolean) {
        with(binding) {
            vcvIvVideoPlaceholder.visibility = if (isLoading) VISIBLE else GONE
            if (isLoading) {
                shimmerLayout.d(true)
            } else {
                shimmerLayout.a()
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
            // A null or blank URL only clears the image; the current state and visibility stay as
            // they are.
            !url.isNullOrBlank() -> {
                imageLoader?.load(
                    binding.vcvIvVideoThumbnail,
                    url,
                    true,
                    isGif(url),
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
