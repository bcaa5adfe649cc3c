package app.analytics

/**
 * Sends each event to either the DrareRio analytics or the platform analytics.
 * Ad click, ad view and screen transition events go to both.
 */
@Suppress("TooManyFunctions")
class CompositeAnalytics(
    private val drarerioAnalytics: AnalyticsTracker,
    private val platformAnalytics: AnalyticsEvents
) : DrareRioAnalytics,
    AnalyticsTracker by drarerioAnalytics,
    AnalyticsEvents by platformAnalytics {

    /**
     * isPaid goes only to the platform event; the DrareRio ad event is sent without it. The
     * platform call runs first, so if it throws, DrareRio never records the view.
     */
    override fun logAdShown(source: String, isBig: Boolean, isPaid: Boolean, screen: String, contentId: Int?) {
        platformAnalytics.logAdShown(source, isBig, isPaid, screen, contentId)
        drarerioAnalytics.trackCardInteraction(
            isClick = false,
            isView = true,
            source = source,
            isBig = isBig,
            screen = screen,
            contentId = contentId
        )
    }

    override fun logBannerShown(source: String, isBig: Boolean, isPaid: Boolean, screen: String, contentId: Int?) {
        platformAnalytics.logBannerShown(source, isBig, isPaid, screen, contentId)
        // Exactly one of isClick and isView is true, so each call records a single event.
        drarerioAnalytics.trackCardInteraction(
            isClick = true,
            isView = false,
            source = source,
            isBig = isBig,
            screen = screen,
            contentId = contentId
        )
    }

    override fun openScreen(
        from: String?,
        to: String,
        contentId: Int?,
        contentTag: String?,
        referrer: String?
    ) {
        // The platform event keeps the default content tag.
        platformAnalytics.openScreen(from, to, contentId, referrer = referrer)
        // trackScreenTransition takes the destination before the origin; only this call receives
        // contentTag.
        drarerioAnalytics.trackScreenTransition(to, from, contentId, contentTag, referrer)
    }
}
