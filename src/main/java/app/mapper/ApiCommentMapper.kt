/*
 * Converts a network comment into the UI comment model and decides whether the comment can be
 * offered for translation into the requested language. map first runs the private availability
 * check on the raw nullable fields, then builds the UI object field by field. Null flags and
 * counters become false or 0. The user and the news summary go through the injected mappers, and
 * the other nested objects go through their toUi extensions.
 */
package app.mapper

import app.mapper.userlist.ApiUserToDomainUser
import app.model.ContentLanguage2
import app.model.ContentLanguage
import app.ui.model.UiComment
import ru.drarerio.app.data.network.models.common.ApiComment

/**
 * The first parameter is the language the reader wants comments in. The second is the app
 * language, which is used only when the first is ORIGINAL.
 */
class ApiCommentMapper(
    private val apiUserToDomainUser: ApiUserToDomainUser,
    private val apiNewsSummaryToUiNewsSummary: NewsSummaryMapper,
) : MapperWithParameters<ApiComment, UiComment, ContentLanguage, ContentLanguage2> {

    /**
     * The rules are checked in order and the first match decides. Only explicit true values of
     * isMyComment and isDeleted exclude a comment, so a null flag counts as false here.
     */
    private fun isAvailableInLanguage(
        comment: ApiComment,
        desiredLanguage: ContentLanguage,
        appLanguage: ContentLanguage2,
    ) = comment.run {
        when {
            // ORIGINAL is resolved to the app language, and the resolved value shadows the
            // parameter for the checks below. For example, ORIGINAL with an app language that
            // resolves to UKRAINIAN makes a RUSSIAN comment non-translatable.
            desiredLanguage == ContentLanguage.ORIGINAL -> appLanguage.toSettingsLanguage()
            else -> desiredLanguage
        }.let { desiredLanguage ->
            when {
                // comment has no language specified
                language == null -> false
                // a user cannot translate their own comments
                isMyComment == true -> false
                // Deleted comments are never offered for translation, even if their text is still
                // present.
                isDeleted == true -> false
                // Null, empty or whitespace-only current text leaves nothing to translate.
                currentComment.isNullOrBlank() -> false
                // russian comments are not offered for translation into ukrainian
                language == ContentLanguage.RUSSIAN.apiAlias && desiredLanguage == ContentLanguage.UKRAINIAN -> false
                // the original comment is already in the desired language
                language == desiredLanguage.apiAlias && isTranslated != true -> false
                else -> true
            }
        }
    }

    override suspend fun map(
        from: ApiComment,
        parameter: ContentLanguage,
        parameter2: ContentLanguage2,
    ): UiComment = from.run {
        // This is computed up front from the raw API fields because it becomes isTranslatable in
        // the result.
        val isAvailableInLanguage: Boolean = isAvailableInLanguage(from, parameter, parameter2)

        // A missing id becomes 0, and each backup field starts equal to its live vote or rating
        // value. The tree position (level, parents, last-child flags) is filled in later when the
        // comments are arranged into a tree; translation and display state start cleared.
        UiComment(
            treeLevel = 0,
            hasChildComments = false,
            isLastChildAtLevel0 = false,
            isLastChildAtLevel1 = false,
            id = id ?: 0,
            showId = showId,
            episodeId = episodeId,
            newsId = newsId,
            movieId = movieId,
            user = user?.let { apiUserToDomainUser.map(it) },
            text = comment,
            translatedText = translatedComment,
            translationLanguage = null,
            image = image,
            imageInfo = imageInfo?.toUi(),
            parentIdAtLevel0 = null,
            parentIdAtLevel1 = null,
            parentIdDirect = parentId,
            parentLoginDirect = null,
            createdAt = createdAt.orEmpty(),
            statusId = statusId ?: 0,
            isNew = isNew ?: false,
            isHighlighted = false,
            isMyPlus = isMyPlus ?: false,
            isMyPlusBackup = isMyPlus ?: false,
            isMyMinus = isMyMinus ?: false,
            isMyMinusBackup = isMyMinus ?: false,
            isMyComment = isMyComment ?: false,
            isMyMention = isMyMention ?: false,
            rating = rating ?: 0,
            ratingBackup = rating ?: 0,
            isBad = isBad ?: false,
            isBlocked = isBlocked ?: false,
            isEditable = isEditable ?: false,
            isDeleted = isDeleted ?: false,
            isTranslated = isTranslated,
            isTranslationOutdated = false,
            isLoading = false,
            isTranslatable = isAvailableInLanguage,
            isTranslationBlocked = false,
            language = language,
            originalLanguage = originalLanguage,
            fixedOriginalLanguage = null,
            show = show?.toUi(),
            episode = episode?.toUi(),
            news = news?.let { apiNewsSummaryToUiNewsSummary.map(it) },
            movie = movie?.toUi(),
            hasMarkdown = hasMarkdown ?: false,
            isBadCommentShown = false,
            youTubeVideoUrl = null,
            youTubeVideoInfo = null,
        )
    }
}
