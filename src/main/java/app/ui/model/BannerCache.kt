/*
 * Lazily fetches a banner on first read and holds it until releaseBanner is called.
 */
package app.ui.model

class BannerCache(
    private val getBannerOrNull: () -> BannerViewDelegate?,
) {

    private var cachedBanner: BannerViewDelegate? = null

    val banner: BannerViewDelegate?
        get() {
            // A null result is not cached, so each later read calls the function again.
            if (cachedBanner == null) {
                cachedBanner = getBannerOrNull()
            }
            return cachedBanner
        }

    val hasBanner: Boolean
        get() = cachedBanner != null

    /**
     * Runs the banner's destroy callback, if it has one, then clears the field so the next read
     * fetches a fresh banner.
     */
    fun releaseBanner() {
        cachedBanner?.destroy?.invoke()
        cachedBanner = null
    }
}
