package app.network.movies

import api.JustWatchApi
import app.api.ApiSchema
import app.api.DrareRioServiceApi
import app.result.Result
import app.ui.model.ContentId
import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiParams
import ru.drarerio.app.data.network.models.justwatch.ApiJustWatchContent

/**
 * Where to watch a show, episode or movie (justwatch.Get); the data comes from the backend, which
 * answers with no links for content it has none for.
 */
class ApiJustWatchRepositoryImpl(
    private val service: DrareRioServiceApi,
) : JustWatchApi {

    override suspend fun isJustWatchEnabled(): Boolean = true

    override suspend fun getJustWatchUrl(contentId: ContentId): Result<ApiJustWatchContent> =
        service.call(ApiSchema.JUSTWATCH_GET, contentParams(contentId), JustWatchContentTypeToken().type)
}

/** The id param of a show, episode or movie. */
internal fun contentParams(contentId: ContentId): ApiParams = when (contentId.type) {
    ContentId.ContentType.SHOW -> ApiParams(showId = contentId.id)
    ContentId.ContentType.EPISODE -> ApiParams(episodeId = contentId.id)
    ContentId.ContentType.MOVIE -> ApiParams(movieId = contentId.id)
    ContentId.ContentType.NEWS -> ApiParams(newsId = contentId.id)
    ContentId.ContentType.LIST -> ApiParams(listId = contentId.id)
}

private class JustWatchContentTypeToken : TypeToken<ApiJustWatchContent>()
