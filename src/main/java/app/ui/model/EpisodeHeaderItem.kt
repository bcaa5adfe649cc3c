package app.ui.model

/**
 * userRating may be null, but drarerioRating and its voter count always hold values.
 */
data class EpisodeHeaderItem(
    val episodeTitle: String,
    val showId: Int,
    val showTitle: String,
    val showTitleOriginal: String,
    val showStatus: ShowStatus?,
    val showImageHash: String?,
    val showBlurHash: String?,
    val watchState: CheckBoxState,
    val isWatchable: Boolean,
    val isIgnored: Boolean,
    val userRating: Int?,
    val drarerioRating: Float,
    val drarerioRatingVotersCount: Int,
    val displayOriginalTitles: Boolean,
)  : UiItem
