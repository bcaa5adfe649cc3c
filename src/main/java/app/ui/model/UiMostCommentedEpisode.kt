/*
 * Most-commented episode entry; showId and both image strings are private, while the four image
 * and blur hash fields may be null.
 */
package app.ui.model

data class UiMostCommentedEpisode(
    val episodeId: Int,
    private val showId: Int,
    val showStatus: ShowStatus,
    private val episodeImage: String,
    private val showImage: String,
    val episodeTitle: String,
    val showTitle: String,
    val episodeShortName: String,
    val countOfComments: Int,
    val showImageHash: String?,
    val showBlurHash: String?,
    val episodeImageHash: String?,
    val episodeBlurHash: String?
)
