package app.analytics

/**
 * Joins the tracker and event APIs in one type.
 */
interface DrareRioAnalytics : AnalyticsTracker, AnalyticsEvents {
  // By default the instance itself serves as the tracker
  val analytics: AnalyticsTracker
    get() = this
}
