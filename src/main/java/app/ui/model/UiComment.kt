/*
 * Holds everything needed to render one comment as a row in a threaded list, and it implements
 * ListItem so it can share a list with other item types. Tree depth, the parent ids at levels 0
 * and 1 and the last-child flags place the comment in its thread. Each vote flag and the rating is
 * stored next to a backup value. Two properties in the body are derived from the constructor
 * fields.
 */
package app.ui.model

import app.domain.UiMovieSummary
import app.domain.models.User
import app.model.ContentLanguage

/**
 * As a data class, equals and copy() cover only the constructor fields; the body properties are
 * recomputed on every construction, so a copy() always derives them again from its own fields.
 */
data class UiComment(
    val treeLevel: Int,
    val hasChildComments: Boolean,
    val isLastChildAtLevel0: Boolean,
    val isLastChildAtLevel1: Boolean,
    val id: Int,
    val showId: Int?,
    val episodeId: Int?,
    val newsId: Int?,
    val movieId: Int?,
    val user: User?,
    val text: String?,
    val translatedText: String?,
    val translationLanguage: ContentLanguage?,
    val image: String?,
    val imageInfo: UiImageInfo?,
    val parentIdAtLevel0: Int?,
    val parentIdAtLevel1: Int?,
    val parentIdDirect: Int?,
    val parentLoginDirect: String?,
    val createdAt: String,
    val statusId: Int,
    val isNew: Boolean,
    val isHighlighted: Boolean,
    val isMyPlus: Boolean,
    val isMyPlusBackup: Boolean,
    val isMyMinus: Boolean,
    val isMyMinusBackup: Boolean,
    val isMyComment: Boolean,
    val isMyMention: Boolean,
    val rating: Int,
    val ratingBackup: Int,
    val isBad: Boolean,
    val isBlocked: Boolean,
    val isEditable: Boolean,
    val isDeleted: Boolean,
    val isTranslated: Boolean,
    val isTranslationOutdated: Boolean,
    val isLoading: Boolean,
    val isTranslatable: Boolean,
    val isTranslationBlocked: Boolean,
    val language: String?,
    val originalLanguage: String?,
    val fixedOriginalLanguage: String?,
    val show: app.ui.model.ShowSummary?,
    val episode: UiEpisodeSummary?,
    val news: UiNewsSummary?,
    val movie: UiMovieSummary?,
    val hasMarkdown: Boolean,
    val isBadCommentShown: Boolean,
    val youTubeVideoUrl: String?,
    val youTubeVideoInfo: UiYouTubeVideoInfo?,
) : ListItem {

    // A bad comment stays hidden until the user reveals it, unless it was deleted.
    val isBadHidden = isBad && !isBadCommentShown && !isDeleted

    // When isTranslated is true this yields translatedText even if that is null; it does not fall
    // back to text.
    val displayText = if (isTranslated) translatedText else text
}
