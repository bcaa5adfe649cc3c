/*
 * Builds a lightweight SimpleProfileShow from a server show summary, with the parameter used as
 * displayOriginalTitles. Missing counts and rating become zero, and a missing watch status becomes
 * NOT_WATCHING.
 */
package app.mapper

import app.model.ShowWatchStatus
import app.ui.model.ShowStatus
import app.ui.model.SimpleProfileShow
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary

class ShowSummaryMapper : MapperWithParameter<ApiProfileShowSummary, SimpleProfileShow?, Boolean> {

    override suspend fun map(
        from: ApiProfileShowSummary,
        parameter: Boolean,
    ): SimpleProfileShow? {
        val apiShow = from.show

        // The result is null when the show or its id is missing. Missing titles become empty
        // strings, and a missing show status becomes ENDED. Only the first image hash is kept, or
        // null if there are no images.
        return apiShow?.id?.let { showId ->

            SimpleProfileShow(
                showId = showId,
                watchStatus = from.watchStatus?.toUiShowWatchStatus() ?: ShowWatchStatus.NOT_WATCHING,
                rating = from.rating ?: 0f,
                totalEpisodes = from.totalEpisodes ?: 0,
                watchedEpisodes = from.watchedEpisodes ?: 0,
                title = apiShow.title.orEmpty(),
                titleOriginal = apiShow.titleOriginal.orEmpty(),
                showStatus = apiShow.status?.toUiShowStatus() ?: ShowStatus.ENDED,
                displayOriginalTitles = parameter,
                imageHash = apiShow.images?.getOrNull(0),
                blurHash = apiShow.imageInfo?.blurhash,
            )
        }
    }
}
