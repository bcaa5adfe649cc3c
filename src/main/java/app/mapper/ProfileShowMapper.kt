package app.mapper

import app.model.ShowWatchStatus
import app.ui.model.ProfileShowItem
import app.ui.model.UiProfileShowSummary
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary

class ProfileShowMapper : MapperWithParameter<ApiProfileShowSummary, ProfileShowItem?, Boolean> {
    /**
     * Returns null when the show is missing or cannot be converted, so callers must filter it out.
     * Missing numbers become zero, a missing status becomes NOT_WATCHING, and the parameter is
     * displayOriginalTitles.
     */
    override suspend fun map(from: ApiProfileShowSummary, parameter: Boolean) = from.show?.toUi()
        ?.let { showSummary ->
            ProfileShowItem(
                data = UiProfileShowSummary(
                    show = showSummary,
                    watchStatus = from.watchStatus
                        ?.toUiShowWatchStatus()
                        ?: ShowWatchStatus.NOT_WATCHING,
                    rating = from.rating ?: 0f,
                    watchCount = from.watchCount ?: 0,
                    totalEpisodes = from.totalEpisodes ?: 0,
                    watchedEpisodes = from.watchedEpisodes ?: 0,
                    runtime = from.runtime ?: 0,
                    totalHours = from.totalHours ?: 0.0,
                    watchedHours = from.watchedHours ?: 0.0
                ),
                displayOriginalTitles = parameter
            )
        }
}
