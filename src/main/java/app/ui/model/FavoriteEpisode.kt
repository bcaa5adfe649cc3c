/*
 * Favorite-episode list row; only id and episodeImageHash are public, yet every private
 * constructor field still counts in equals, hashCode and copy.
 */
package app.ui.model

import java.time.OffsetDateTime

data class FavoriteEpisode(
    var id: Int,
    private var title: String,
    private var showId: Int,
    private var airDateUTC: OffsetDateTime?,
    private var shortName: String,
    private var showTitle: String,
    private var showTitleOriginal: String,
    private var showStatus: String?,
    var episodeImageHash: String?,
    private var showImageHash: String?,
    private var displayOriginalTitles: Boolean = false
) : ListItem
