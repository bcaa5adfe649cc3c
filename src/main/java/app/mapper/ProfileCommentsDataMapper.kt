package app.mapper

import app.model.ContentLanguage
import app.model.ContentOptions
import app.ui.model.UiProfileCommentsData
import ru.drarerio.app.data.network.models.profile.ApiProfileCommentsData

/**
 * Маппер данных ApiProfileCommentsData в UI модель [UiProfileCommentsData].
**/
class ProfileCommentsDataMapper(private val commentMapper: CommentMapper) : MapperWithParams<ApiProfileCommentsData, UiProfileCommentsData, ContentLanguage, ContentOptions> {

    /**
     * Passes the content language (parameter) and content options (parameter2) on to
     * commentMapper.mapList unchanged. allCommentsAvailable is copied as is.
     */
    override suspend fun map(
        from: ApiProfileCommentsData,
        parameter: ContentLanguage,
        parameter2: ContentOptions,
    ): UiProfileCommentsData = UiProfileCommentsData(
        allCommentsAvailable = from.allCommentsAvailable,
        comments = commentMapper.mapList(
            from.comments,
            parameter,
            parameter2,
        )
    )
}
