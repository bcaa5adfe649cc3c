package app.ui.model

/**
 * isEmptyPreview is set at construction, and copy() recomputes it from the new fields.
 */
data class UiYouTubeVideoInfo(
    val type: String?,
    val thumbnailUrl: String?,
    val title: String?,
    val authorName: String?,
    val iframeHtml: String?,
) : UiItem {
    // True when there is neither a thumbnail nor a title to show.
    val isEmptyPreview: Boolean = thumbnailUrl.isNullOrBlank() && title.isNullOrBlank()
}
