/*
 * A mutable profile list row for one show, with episode progress and image settings.
 */
package app.ui.model

import app.content.ImageCategory
import app.content.ImageSize
import app.model.ShowWatchStatus

/**
 * All properties are vars, so equals and hashCode change whenever a field is reassigned.
 */
data class SimpleProfileShowItem(
    var showId: Int,
    var watchStatus: ShowWatchStatus,
    var rating: Float,
    var totalEpisodes: Int,
    var watchedEpisodes: Int,
    var showTitle: String,
    var titleOriginal: String,
    var showStatus: String,
    var imageHash: String?,
    var imageType: ImageCategory,
    var imageSize: ImageSize
) : UiItem
