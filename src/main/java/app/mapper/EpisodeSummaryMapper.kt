/*
 * Converts a network episode summary into its UI model, yielding null when the summary carries no
 * id.
 */
package app.mapper

import app.ui.model.UiProfileEpisodeSummary
import app.util.parseDateTimeToUtc
import ru.drarerio.app.data.network.models.profile.ApiProfileEpisodeSummary

/**
 * Маппит [ApiProfileEpisodeSummary] в [UiProfileEpisodeSummary]; без id возвращает null.
 */
class EpisodeSummaryMapper: Mapper<ApiProfileEpisodeSummary, UiProfileEpisodeSummary?> {
    /**
     * Delegates unchanged to the inherited mapList.
     */
    override suspend fun mapList(list: List<ApiProfileEpisodeSummary>?): List<UiProfileEpisodeSummary?> {
        return super.mapList(list)
    }

    override suspend fun map(from: ApiProfileEpisodeSummary): UiProfileEpisodeSummary? {
        // The elvis return leaves map before the object is built, so a null id yields null. Other
        // nulls become 0 or false.
        return UiProfileEpisodeSummary(
            id = from.id ?: return null,
            watchDate = from.watchDate.parseDateTimeToUtc(),
            rating = from.rating ?: 0,
            isMoveAble = from.isMoveAble ?: false,
            isIgnored = from.isIgnored ?: false,
        )
    }
}
