/*
 * Declares the image-loading contract the UI codes against. Callers hand over a media hash with an
 * ImageCategory and ImageSize, a URL, or a Drawable, and get it shown in an ImageView, returned as
 * a Bitmap or reduced to AdaptiveColors. Results come back through callbacks, so callers learn of
 * success or failure without knowing how the image was fetched. buildRequest and
 * glideRequestManager hand out Glide objects directly, for callers that need a request this
 * interface does not cover.
 */
package app.content

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Loads images into views; [GlideImageLoader] is the implementation, one per fragment.
 */
interface ImageLoader {
    fun loadByHash(
        view: ImageView,
        type: ImageCategory,
        size: ImageSize,
        hash: String?,
        centerTopCrop: Boolean = false,
        listener: ImageLoadCallback? = null,
    )

    /**
     * Suspending variant of loadByHash that hands back a Bitmap to the caller instead of filling a
     * view.
     */
    suspend fun loadBitmapByHash(type: ImageCategory, size: ImageSize, hash: String?): Bitmap?

    suspend fun loadBitmapByUrl(imageUrl: String?): Bitmap?

    fun loadWithPlaceholders(
        view: ImageView,
        shimmer: ShimmerFrameLayout?,
        gifPlaceholder: View?,
        imagePlaceholder: View?,
        errorPlaceholder: View?,
        url: String?,
        isGif: Boolean,
    )

    fun clear(imageView: ImageView)

    fun loadUrl(view: ImageView, url: String?, centerTopCrop: Boolean = false)

    fun loadOrClear(
        view: ImageView,
        url: String?,
        centerTopCrop: Boolean = false,
        loadOriginalSize: Boolean = false,
    )

    /**
     * By Glide's RequestListener convention, a doOnLoadFailed or doOnResourceReady that returns
     * true has handled the event itself, and Glide then leaves the target as it is.
     */
    fun loadImage(
        view: PlaceholderAwareShapeableImageView,
        type: ImageCategory? = null,
        size: ImageSize? = null,
        hashOrUrl: String?,
        isHash: Boolean = false,
        blurhash: String? = null,
        useOriginalSize: Boolean = false,
        progressView: View? = null,
        successViews: List<View>? = null,
        successOnPlaceholderLoaded: Boolean = false,
        isPlaceholderEnabled: Boolean = true,
        centerTopCrop: Boolean = false,
        doOnLoad: (() -> Unit)? = null,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean, Boolean) -> Boolean)? = null,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)? = null,
        doOnPlaceholderLoaded: (() -> Unit)? = null,
    )

    fun loadAdaptiveColors(hash: String?, action: (AdaptiveColors?) -> Unit)

    /**
     * Glide ties every request started on a RequestManager to the lifecycle that manager was
     * obtained for, pausing and clearing it along with that lifecycle.
     */
    fun glideRequestManager(): RequestManager

    @Deprecated("")
    fun loadOriginal(view: ImageView, url: String?)

    fun loadWithBlurhash(view: ImageView, url: String?, blurhash: String?, centerTopCrop: Boolean = false)

    /**
     * The Boolean returned by the failure and ready callbacks keeps the same meaning as in
     * loadImage.
     */
    fun loadUrlWithCallbacks(
        imageView: ImageView,
        url: String?,
        centerTopCrop: Boolean = false,
        isGif: Boolean = false,
        doOnLoad: ((String?) -> Unit)? = null,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean) -> Boolean)? = null,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)? = null,
    )

    /**
     * A Glide RequestBuilder loads nothing on its own; the caller must finish it, for example with
     * into() or submit().
     */
    fun buildRequest(url: String?, loadOriginalSize: Boolean = false): RequestBuilder<Drawable>

    fun loadDrawable(
        imageView: ImageView,
        drawable: Drawable?,
        centerTopCrop: Boolean = false,
        isGif: Boolean = false,
        loadOriginal: Boolean = false,
        doOnLoad: ((Drawable?) -> Unit)? = null,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean) -> Boolean)? = null,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)? = null,
    )

    /**
     * Told whether a [loadByHash] request ended with an image or without one.
     */
    interface ImageLoadCallback {
        fun onLoadSuccess()

        fun onLoadFailed()
    }
}
