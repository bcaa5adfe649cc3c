package app.mapper

import app.model.ContentLanguage
import app.model.ContentLanguage2
import app.ui.model.UiProfileCommentsData
import ru.drarerio.app.data.network.models.profile.ApiProfileCommentsData

/**
 * Маппер данных ApiProfileCommentsData в UI модель [UiProfileCommentsData].
**/
class ProfileCommentsDataMapper(private val commentMapper: ApiCommentMapper) : MapperWithParameters<ApiProfileCommentsData, UiProfileCommentsData, ContentLanguage, ContentLanguage2> {

    /**
     * Passes the content language (parameter) and app language (parameter2) on to
     * commentMapper.mapList unchanged. allCommentsAvailable is copied as is.
     */
    override suspend fun map(
        from: ApiProfileCommentsData,
        parameter: ContentLanguage,
        parameter2: ContentLanguage2,
    ): UiProfileCommentsData = UiProfileCommentsData(
        allCommentsAvailable = from.allCommentsAvailable,
        comments = commentMapper.mapAll(
            from.comments,
            parameter,
            parameter2,
        )
    )
}
