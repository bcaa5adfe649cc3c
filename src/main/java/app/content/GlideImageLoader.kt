/*
 * Implements ImageLoader on top of Glide for a single fragment, sending most requests through one
 * RequestManager created from that fragment with full disk caching. The public methods share one
 * path: they check that the URL or hash is non-blank and that the fragment and the view's context
 * are alive. They then wrap the string in a GlideUrl carrying the shared headers, optionally add
 * the center-top crop, and attach listeners that toggle progress, placeholder and success views or
 * forward to caller callbacks. Hashes are turned into URLs by ImageUrlBuilder. Adaptive colors
 * come from downloading a show image as a bitmap, trying sizes from largest to smallest until
 * Palette yields a dominant color, and mapping that color to a dark AdaptiveColors set.
 */
package app.content

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import blurhash.BlurhashDecoder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.facebook.shimmer.ShimmerFrameLayout
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.PlaceholderAwareShapeableImageView
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import transformations.CenterTopCrop
import app.ui.fragment.getColorFromResource
import app.ui.fragment.isContextAlive
import app.ui.fragment.isFragmentReady
import app.utils.ApiUrls

/**
 * Every request is tied to the lifecycle of the given fragment, and each view-bound method checks
 * that fragment's readiness before starting.
 */
class GlideImageLoader(
    private val fragment: Fragment,
) : ImageLoader {
    /**
     * With DiskCacheStrategy.ALL as the default, Glide keeps both the downloaded data and the
     * decoded or transformed result on disk for every request built from this manager, unless a
     * request overrides it.
     */
    private val requestManager =
        Glide.with(fragment).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))

    /**
     * A single CenterTopCrop instance is created on first use and shared by every request that
     * asks for the center-top crop through applyTransition.
     */
    private val transitionOptions by lazy { CenterTopCrop() }

    private val crossFadeOptions = DrawableTransitionOptions.withCrossFade()

    /**
     * Fallback order for color extraction, largest first: extractColorsForSize starts at index 0
     * and moves one step down each time a size yields no colors.
     */
    private val imageSizes: List<ImageSize> =
        listOf(
            ImageSize.SIZE_1920,
            ImageSize.SIZE_FIT_960_NORMAL,
            ImageSize.SIZE_760,
            ImageSize.SIZE_320,
        )

    /**
     * Headers built once and attached to every GlideUrl made by toGlideUrl. Requests ask for WebP
     * through the Accept header.
     */
    private val urlHeaders =
        LazyHeaders.Builder()
            .apply {
                if ("".isNotBlank() && "".isNotBlank()) {
                    addHeader(
                        "Authorization",
                        AuthorizationProvider(),
                    )
                }
            }.addHeader(
                "Accept",
                "image/webp",
            )
            .build()

    /**
     * When the hash is blank or the view is not ready, the callback gets onLoadFailed right away
     * and no request is started. Otherwise both outcomes are reported through the callback.
     */
    override fun loadByHash(
        view: ImageView,
        type: ImageCategory,
        size: ImageSize,
        hash: String?,
        centerTopCrop: Boolean,
        listener: ImageLoader.ImageLoadCallback?,
    ) {
        if (canLoad(view, hash).not()) {
            listener?.onLoadFailed()
            return
        }
        val imageUrl = ImageUrlBuilder.buildUrl(type, size, hash)
        applyTransition(
            requestBuilder = requestManager.load(toGlideUrl(imageUrl)),
            centerTopCrop = centerTopCrop,
        )
            .transition(crossFadeOptions)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false lets Glide go on to its normal failure handling on the
                        // target, so the callback only observes the failure.
                        listener?.onLoadFailed()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false lets Glide still set the drawable on the view and run
                        // the cross-fade.
                        listener?.onLoadSuccess()
                        return false
                    }
                },
            )
            .into(view)
    }

    /**
     * Builds the URL from category, size and hash, then defers to loadBitmapByUrl, which returns
     * null when the built URL is null or blank.
     */
    override suspend fun loadBitmapByHash(
        type: ImageCategory,
        size: ImageSize,
        hash: String?,
    ): Bitmap? {
        val imageUrl = ImageUrlBuilder.buildUrl(type, size, hash)
        return loadBitmapByUrl(imageUrl)
    }

    override suspend fun loadBitmapByUrl(imageUrl: String?): Bitmap? {
        if (hasUrl(imageUrl).not()) {
            return null
        }
        // The !! cannot fail here because hasUrl has just ruled out null.
        return loadBitmap(requestManager, imageUrl!!)
    }

    /**
     * Drives three optional placeholder views around a full-resolution load. While loading, the
     * shimmer plus either the GIF placeholder or the image placeholder is shown. On success the
     * shimmer is removed. On failure the error placeholder is shown.
     */
    override fun loadWithPlaceholders(
        view: ImageView,
        shimmer: ShimmerFrameLayout?,
        gifPlaceholder: View?,
        imagePlaceholder: View?,
        errorPlaceholder: View?,
        url: String?,
        isGif: Boolean,
    ) {
        if (canLoad(view, url).not()) {
            return
        }
        setShimmerVisible(shimmer, true)
        setViewVisible(errorPlaceholder, false)
        // Only one of the two placeholders is visible at a time: with isGif = true the GIF
        // placeholder shows and the image placeholder is hidden, and the reverse when false.
        setPlaceholderVisibility(gifPlaceholder, isGif, imagePlaceholder, shimmer, true)
        // For GIFs, withGifOption switches the manager's disk cache strategy to DATA before the
        // request is built.
        withGifOption(requestManager, isGif)
            .load(toGlideUrl(url))
            .transition(DrawableTransitionOptions.withCrossFade())
            .override(Target.SIZE_ORIGINAL)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e1: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // On failure the shimmer layout stays visible, but
                        // setPlaceholderVisibility below stops its animation and hides both
                        // placeholders so the error view can take their place.
                        setShimmerVisible(shimmer, true)
                        setPlaceholderVisibility(
                            gifPlaceholder,
                            isGif,
                            imagePlaceholder,
                            shimmer,
                            false,
                        )
                        setViewVisible(errorPlaceholder, true)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        setShimmerVisible(shimmer, false)
                        setPlaceholderVisibility(
                            gifPlaceholder,
                            isGif,
                            imagePlaceholder,
                            shimmer,
                            false,
                        )
                        return false
                    }
                },
            )
            .into(view)
    }

    /**
     * Cancels any pending request for the view and releases the resource Glide had loaded into it.
     */
    override fun clear(imageView: ImageView) {
        requestManager.clear(imageView)
    }

    override fun loadUrl(
        view: ImageView,
        url: String?,
        centerTopCrop: Boolean,
    ) {
        if (canLoad(view, url).not()) {
            return
        }
        applyTransition(
            requestBuilder = requestManager.load(toGlideUrl(url)),
            centerTopCrop = centerTopCrop,
        )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    /**
     * Unlike loadUrl, a blank URL or a view that is not ready clears the current drawable, so a
     * recycled view does not keep showing an old image.
     */
    override fun loadOrClear(
        view: ImageView,
        url: String?,
        centerTopCrop: Boolean,
        loadOriginalSize: Boolean,
    ) {
        if (canLoad(view, url).not()) {
            view.setImageDrawable(null)
            return
        }

        applyTransition(
            requestBuilder =
                requestManager.load(toGlideUrl(url))
                    .let {
                        if (loadOriginalSize) it.override(Target.SIZE_ORIGINAL) else it
                    },
            centerTopCrop = centerTopCrop,
        )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    /**
     * The result of listener(...) inside the apply block is not used, and the lint suppression
     * covers that ignored return value.
     */
    @SuppressLint("CheckResult")
    override fun loadImage(
        view: PlaceholderAwareShapeableImageView,
        type: ImageCategory?,
        size: ImageSize?,
        hashOrUrl: String?,
        isHash: Boolean,
        blurhash: String?,
        useOriginalSize: Boolean,
        progressView: View?,
        successViews: List<View>?,
        successOnPlaceholderLoaded: Boolean,
        isPlaceholderEnabled: Boolean,
        centerTopCrop: Boolean,
        doOnLoad: (() -> Unit)?,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean, Boolean) -> Boolean)?,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)?,
        doOnPlaceholderLoaded: (() -> Unit)?,
    ) {
        // Only the view and fragment readiness is checked here, since a blank hashOrUrl is still
        // sent to Glide so that the failure path can act as the "placeholder loaded" event.
        if (view.isViewReady().not()) return

        // Success views start hidden and the progress view starts visible. The listener reverses
        // both once the request finishes, but only if a listener is attached.
        successViews.setVisible(false)
        progressView?.visibility = View.VISIBLE
        doOnLoad?.invoke()

        val hasImage = hasUrl(hashOrUrl)
        // The placeholder background is shown only when there is no image to load, for example
        // when hashOrUrl is null or blank.
        if (isPlaceholderEnabled) view.setPlaceholderBackgroundVisible(!hasImage)

        val realUrl =
            if (hasImage) {
                // Precondition: when isHash is true and hashOrUrl is non-blank, type and size must
                // be non-null, or the !! throws.
                if (isHash) ImageUrlBuilder.buildUrl(type!!, size!!, hashOrUrl) else hashOrUrl
            } else {
                null
            }

        // With realUrl null, toGlideUrl returns null and Glide fails the request at once, which
        // leads into onLoadFailed with hasImage false.
        applyTransition(
            requestBuilder = requestManager.load(toGlideUrl(realUrl)),
            centerTopCrop = centerTopCrop,
        )
            .transition(crossFadeOptions)
            .apply {
                // A listener is attached only when at least one view or callback would react to
                // it, so plain loads skip the listener entirely.
                if (progressView != null ||
                    !successViews.isNullOrEmpty() ||
                    doOnLoad != null ||
                    doOnLoadFailed != null ||
                    doOnResourceReady != null ||
                    doOnPlaceholderLoaded != null
                ) {
                    listener(
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e1: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                progressView?.visibility = View.GONE
                                // A missing image counts as a successful placeholder state:
                                // success views are shown if successOnPlaceholderLoaded is set,
                                // and doOnPlaceholderLoaded runs. A real network failure leaves
                                // the success views hidden.
                                if (hasImage.not()) {
                                    if (successOnPlaceholderLoaded) successViews.setVisible(true)
                                    doOnPlaceholderLoaded?.invoke()
                                }

                                // The last argument tells the caller whether the failure came from
                                // an empty model (true) rather than a failed download (false). The
                                // caller's return value decides whether Glide's own failure
                                // handling is skipped.
                                return doOnLoadFailed?.invoke(
                                    e1,
                                    model,
                                    target,
                                    isFirstResource,
                                    hasImage.not(),
                                ) ?: false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                progressView?.visibility = View.GONE
                                successViews.setVisible(true)

                                return doOnResourceReady?.invoke(
                                    resource,
                                    model,
                                    target,
                                    dataSource,
                                    isFirstResource,
                                ) ?: false
                            }
                        },
                    )
                }
            }
            .let {
                if (useOriginalSize) {
                    it.override(Target.SIZE_ORIGINAL)
                } else {
                    it
                }
            }
            .thumbnail(blurhash?.blurhashThumbnail())
            .into(view)
    }

    /**
     * The action is always called exactly once with either colors or null, except when the
     * fragment stops being ready between download and palette generation, in which case
     * generatePalette returns without calling it.
     */
    override fun loadAdaptiveColors(
        hash: String?,
        action: (AdaptiveColors?) -> Unit,
    ) {
        if (fragment.isFragmentReady()) {
            extractColorsForSize(
                hash = hash,
                possibleImagesSizesForExtractColorsIndex = 0,
                action = action,
            )
        } else {
            action.invoke(null)
        }
    }

    /**
     * Gives callers the shared manager so they can build their own requests with the same fragment
     * lifecycle and default options.
     */
    override fun glideRequestManager(): RequestManager {
        return requestManager
    }

    @Deprecated("")
    override fun loadOriginal(
        view: ImageView,
        url: String?,
    ) {
        if (canLoad(view, url).not()) {
            return
        }
        // noTransformation drops any transformation Glide would apply by default, and
        // SIZE_ORIGINAL keeps full resolution, so the view gets the image untouched.
        requestManager
            .load(toGlideUrl(url))
            .apply(RequestOptions.noTransformation())
            .override(Target.SIZE_ORIGINAL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    override fun loadWithBlurhash(
        view: ImageView,
        url: String?,
        blurhash: String?,
        centerTopCrop: Boolean,
    ) {
        if (canLoad(view, url).not()) {
            return
        }

        // The blurhash thumbnail is attached before the optional crop, so the crop is set only on
        // the main request and not copied onto the thumbnail.
        applyTransition(
            requestBuilder =
                requestManager
                    .load(toGlideUrl(url))
                    .thumbnail(blurhash?.blurhashThumbnail()),
            centerTopCrop = centerTopCrop,
        )
            .transition(
                DrawableTransitionOptions.withCrossFade(),
            )
            .into(view)
    }

    /**
     * Unlike the other URL loaders, a blank URL is not rejected here. Because toGlideUrl then
     * yields null, Glide fails and doOnLoadFailed is called, which lets callers handle empty URLs
     * in one place.
     */
    override fun loadUrlWithCallbacks(
        imageView: ImageView,
        url: String?,
        centerTopCrop: Boolean,
        isGif: Boolean,
        doOnLoad: ((String?) -> Unit)?,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean) -> Boolean)?,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)?,
    ) {
        if (imageView.isViewReady().not()) {
            return
        }

        // doOnLoad receives the raw url before any request is started, even when it is blank.
        doOnLoad?.invoke(url)

        applyTransition(
            requestBuilder =
                withGifOption(requestManager, isGif)
                    .load(toGlideUrl(url)),
            centerTopCrop = centerTopCrop,
        )
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e1: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return doOnLoadFailed?.invoke(e1, model, target, isFirstResource) ?: false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return doOnResourceReady?.invoke(
                            resource,
                            model,
                            target,
                            dataSource,
                            isFirstResource,
                        )
                            ?: false
                    }
                },
            )
            .into(imageView)
    }

    /**
     * Returns a configured builder without a target or listener, so the caller chooses crop,
     * transitions and target itself.
     */
    override fun buildRequest(
        url: String?,
        loadOriginalSize: Boolean,
    ): RequestBuilder<Drawable> =
        requestManager
            .load(toGlideUrl(url))
            .let {
                if (loadOriginalSize) it.override(Target.SIZE_ORIGINAL) else it
            }

    /**
     * Loads an already available Drawable through Glide so it still gets the cross-fade, optional
     * crop, original-size handling and callbacks. A null drawable fails the request and reaches
     * doOnLoadFailed.
     */
    override fun loadDrawable(
        imageView: ImageView,
        drawable: Drawable?,
        centerTopCrop: Boolean,
        isGif: Boolean,
        loadOriginal: Boolean,
        doOnLoad: ((Drawable?) -> Unit)?,
        doOnLoadFailed: ((GlideException?, Any?, Target<Drawable>?, Boolean) -> Boolean)?,
        doOnResourceReady: ((Drawable, Any?, Target<Drawable>?, DataSource?, Boolean) -> Boolean)?,
    ) {
        if (imageView.isViewReady().not()) {
            return
        }

        // doOnLoad sees the drawable before Glide processes it.
        doOnLoad?.invoke(drawable)

        applyTransition(
            requestBuilder =
                withGifOption(requestManager, isGif)
                    .load(drawable),
            centerTopCrop = centerTopCrop,
        )
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e1: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return doOnLoadFailed?.invoke(e1, model, target, isFirstResource) ?: false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        return doOnResourceReady?.invoke(
                            resource,
                            model,
                            target,
                            dataSource,
                            isFirstResource,
                        )
                            ?: false
                    }
                },
            )
            .let {
                if (loadOriginal) it.override(Target.SIZE_ORIGINAL) else it
            }
            .into(imageView)
    }

    /**
     * Receives a downloaded bitmap, builds a Palette from it and turns the dominant color into an
     * AdaptiveColors set passed to action. It is open so that extractColors can add failure
     * handling.
     */
    open inner class PaletteTarget(
        private val action: (AdaptiveColors?) -> Unit,
    ) : CustomTarget<Bitmap>() {
        /**
         * Palette skips any color whose HSL lightness is 0.1 or lower, so near-black areas cannot
         * become the dominant swatch.
         */
        private val filter: Palette.Filter =
            object : Palette.Filter {
                private val darkThreshold = 0.1f

                private fun isTooDark(lightness: Float): Boolean = lightness <= darkThreshold

                override fun isAllowed(
                    rgb: Int,
                    hsl: FloatArray,
                ): Boolean {
                    return isTooDark(hsl[2]).not()
                }
            }

        private fun generatePalette(resource: Bitmap) {
            if (fragment.isFragmentReady().not()) {
                return
            }
            // Sampling is limited to the region from computeTargetSize, which for portrait images
            // is the top band of the picture.
            val newTargetSize = computeTargetSize(resource)
            val p: Palette =
                Palette.from(resource)
                    .setRegion(0, 0, newTargetSize[0], newTargetSize[1])
                    .maximumColorCount(32)
                    .clearFilters()
                    .addFilter(filter)
                    .generate()

            val swatch = p.dominantSwatch
            val hsl = swatch?.hsl

            // When every pixel was filtered out, or the palette has no dominant swatch, null is
            // passed on, which makes extractColorsForSize try the next smaller size.
            if (hsl == null) {
                action.invoke(null)
                return
            }

            // Saturation and lightness are capped to give a muted dark background. A dominant HSL
            // of (200, 0.6, 0.5) becomes (200, 0.15, 0.13), while a swatch already at (200, 0.1,
            // 0.12) stays unchanged.
            hsl[1] = min(0.15f, hsl[1])
            hsl[2] = min(0.13f, hsl[2])
            val swatchNormalizedColor: Int = ColorUtils.HSLToColor(hsl)

            // The navigation bar color keeps the same hue and capped saturation at a fixed
            // lightness of 0.10. Alpha 165 out of 255 makes it about 65% opaque.
            hsl[2] = 0.10f
            val swatchAverageColor = ColorUtils.HSLToColor(hsl)
            val darkColor: Int = ColorUtils.setAlphaComponent(swatchAverageColor, 165)

            // The text, note and divider colors come from app resources and do not depend on the
            // image. Only the background and navigation bar colors change per image.
            val backgroundPrimaryColor: Int =
                fragment.getColorFromResource(R.color.backgroundPrimary)
            val backgroundPrimaryAlpha80 =
                fragment.getColorFromResource(R.color.backgroundPrimaryAlpha80)
            val backgroundPrimaryAlpha0 =
                fragment.getColorFromResource(R.color.backgroundPrimaryAlpha0)
            val backgroundPrimaryAlpha60 =
                fragment.getColorFromResource(R.color.backgroundPrimaryAlpha60)

            val adaptiveColors =
                AdaptiveColors(
                    titleTextColor = backgroundPrimaryColor,
                    bodyTextColor = backgroundPrimaryAlpha80,
                    noteBackground = backgroundPrimaryAlpha60,
                    dividerColor = backgroundPrimaryAlpha0,
                    background = swatchNormalizedColor,
                    navigationBarColor = darkColor,
                )
            action.invoke(adaptiveColors)
        }

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?,
        ) {
            generatePalette(resource)
        }

        /**
         * Nothing is held outside this callback, so there is nothing to release when Glide clears
         * the target.
         */
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * Tries imageSizes[index] and moves to the next index on every null result. With four sizes, a
     * hash that never yields colors takes four download attempts (1920, fit 960, 760, 320) before
     * action receives null.
     */
    private fun extractColorsForSize(
        hash: String?,
        possibleImagesSizesForExtractColorsIndex: Int,
        action: (AdaptiveColors?) -> Unit,
    ) {
        if (possibleImagesSizesForExtractColorsIndex >= imageSizes.size) {
            action.invoke(null)
            return
        }

        val imageUrl =
            ImageUrlBuilder.buildUrl(ImageCategory.SHOWS, imageSizes[possibleImagesSizesForExtractColorsIndex], hash)
        // A null URL ends the search at once with null rather than trying the next size.
        if (imageUrl == null) {
            action.invoke(null)
            return
        }

        extractColors(imageUrl) {
            onExtractResult(
                hash = hash,
                possibleImagesSizesForExtractColorsIndex = possibleImagesSizesForExtractColorsIndex,
                action = action,
                it = it,
            )
        }
    }

    /**
     * A null result moves on to the next size index. Any non-null result is final and is passed to
     * action.
     */
    private fun onExtractResult(
        hash: String?,
        possibleImagesSizesForExtractColorsIndex: Int,
        action: (AdaptiveColors?) -> Unit,
        it: AdaptiveColors?,
    ) {
        if (it == null) {
            extractColorsForSize(
                hash = hash,
                possibleImagesSizesForExtractColorsIndex = possibleImagesSizesForExtractColorsIndex + 1,
                action = action,
            )
        } else {
            action.invoke(it)
        }
    }

    private fun extractColors(
        imageUrl: String,
        action: (AdaptiveColors?) -> Unit,
    ) {
        if (fragment.isFragmentReady().not()) {
            action.invoke(null)
            return
        }

        // Uses the application context instead of the fragment, so this download follows the
        // application lifecycle rather than the fragment's. Skipping the memory cache means a
        // fresh bitmap is decoded for palette generation instead of a shared cached one.
        Glide.with(fragment.requireContext().applicationContext)
            .asBitmap()
            .load(toGlideUrl(imageUrl))
            .skipMemoryCache(true)
            .into(
                object : PaletteTarget(action = action) {
                    // A download failure reports null, so onExtractResult falls back to the next
                    // size.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        action.invoke(null)
                    }
                },
            )
    }

    /**
     * Returns width and height of the sampling region that starts at the top-left corner.
     */
    private fun computeTargetSize(resource: Bitmap): IntArray {
        // Portrait images are sampled over a 16:9 region at the top.
        return if (resource.height > resource.width) {
            // Integer division runs first: for a 1080x1920 portrait bitmap, 1080 / 16 = 67 and 9 *
            // 67 = 603, so the region is 1080x603. Because height exceeds width, this height
            // always fits inside the bitmap.
            intArrayOf(resource.width, 9 * (resource.width / 16))
        } else {
            intArrayOf(resource.width, resource.height)
        }
    }

    /**
     * Returns null for a blank string so that thumbnail(null) adds no thumbnail. Otherwise the
     * decoded blurhash is loaded through the same manager.
     */
    private fun String.blurhashThumbnail(): RequestBuilder<Drawable>? =
        if (isBlank()) {
            null
        } else {
            requestManager.load(
                BlurhashDecoder.decode(this),
            )
        }

    /**
     * For GIFs, the default options of the given manager are changed to cache only the source data
     * on disk, and the same manager is returned. Because the manager is the shared field, the
     * change stays in place for requests built from it afterward. The lock serializes concurrent
     * updates of those defaults.
     */
    private fun withGifOption(
        requestManager: RequestManager,
        isGif: Boolean,
    ): RequestManager =
        synchronized(requestManager) {
            if (isGif) {
                requestManager.applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
            } else {
                requestManager
            }
        }

    /**
     * Glide calls buildHeader each time the header is needed, so the value is read from
     * ApiUrls.getBaseUrl() at request time. When that call returns null, an empty string is used.
     */
    private class AuthorizationProvider : LazyHeaderFactory {
        override fun buildHeader(): String {
            return ApiUrls.getBaseUrl().orEmpty()
        }
    }

    /**
     * Returns null for a null or blank string. Passing that null into load makes Glide fail the
     * request, which several callers depend on to reach their failure path.
     */
    private fun toGlideUrl(url: String?): GlideUrl? {
        return if (hasUrl(url)) {
            GlideUrl(url!!, urlHeaders)
        } else {
            null
        }
    }

    private fun hasUrl(urlOrHash: String?): Boolean = !urlOrHash.isNullOrBlank()

    /**
     * Both conditions must hold: a non-blank URL or hash, and a live fragment and view context.
     */
    private fun canLoad(
        view: ImageView,
        urlOrHash: String?,
    ): Boolean = hasUrl(urlOrHash) && view.isViewReady()

    /**
     * Checked before starting any view-bound request, so no request targets a view whose fragment
     * or context is no longer usable.
     */
    private fun ImageView.isViewReady(): Boolean {
        return fragment.isFragmentReady() && context.isContextAlive()
    }

    /**
     * With isVisible false both placeholders are hidden and the shimmer animation is stopped. The
     * visibility of the shimmer layout itself is left to setShimmerVisible.
     */
    private fun setPlaceholderVisibility(
        gifPlaceholder: View?,
        isGif: Boolean,
        imagePlaceholder: View?,
        shimmer: ShimmerFrameLayout?,
        isVisible: Boolean,
    ) {
        gifPlaceholder?.visibility = if (isVisible && isGif) View.VISIBLE else View.GONE
        imagePlaceholder?.visibility = if (isVisible && !isGif) View.VISIBLE else View.GONE
        if (isVisible) {
            shimmer?.showShimmer(true)
        } else {
            shimmer?.hideShimmer()
        }
    }

    private fun setViewVisible(
        view: View?,
        isVisible: Boolean,
    ) {
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setShimmerVisible(
        shimmer: ShimmerFrameLayout?,
        isVisible: Boolean,
    ) {
        shimmer?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A null list is a no-op, so callers may pass successViews without checking it.
     */
    private fun List<View>?.setVisible(isVisible: Boolean) {
        this?.forEach { it.visibility = if (isVisible) View.VISIBLE else View.GONE }
    }

    /**
     * Adds the center-top crop only when asked. Otherwise the builder is returned unchanged and
     * keeps Glide's default handling.
     */
    private fun <T> applyTransition(
        requestBuilder: RequestBuilder<T>,
        centerTopCrop: Boolean,
    ): RequestBuilder<T> {
        return if (centerTopCrop) {
            requestBuilder.transform(transitionOptions)
        } else {
            requestBuilder
        }
    }

    /**
     * Suspends until Glide delivers a bitmap or fails, resuming with the bitmap or with null. The
     * request always goes through the shared requestManager field.
     */
    private suspend fun loadBitmap(
        manager: RequestManager,
        imageUrl: String,
    ): Bitmap? =
        suspendCancellableCoroutine { cont ->
            requestManager
                .asBitmap()
                .load(toGlideUrl(imageUrl))
                .into(
                    object : CustomTarget<Bitmap>() {
                        // The bitmap is handed to the caller as soon as it is ready, and this
                        // target keeps no reference to it, so there is nothing to release here.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // Do Nothing
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            cont.resume(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Resumes with null so callers of loadBitmapByUrl and loadBitmapByHash
                            // get null on a failed download instead of an exception.
                            super.onLoadFailed(errorDrawable)
                            cont.resume(null)
                        }
                    },
                )
        }
}
