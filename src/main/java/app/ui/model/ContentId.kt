/*
 * Identifies content by numeric id and type, and maps that type onto the analytics tracker's
 * content types.
 */
package app.ui.model

import app.analytics.AnalyticsTracker

data class ContentId(val id: Int, val type: ContentType) {
  enum class ContentType {
    NEWS,
    MOVIE,
    SHOW,
    EPISODE,
    LIST;

    /**
     * This when has no else branch, so a new constant won't compile until it gets a mapping here.
     */
    fun toAnalyticsType(): AnalyticsTracker.ContentType {
      return when (this) {
        NEWS -> AnalyticsTracker.ContentType.NEWS
        MOVIE -> AnalyticsTracker.ContentType.VideoType.MOVIE
        SHOW -> AnalyticsTracker.ContentType.VideoType.SHOW
        EPISODE -> AnalyticsTracker.ContentType.VideoType.EPISODE
        LIST -> AnalyticsTracker.ContentType.LIST
      }
    }
  }
}
