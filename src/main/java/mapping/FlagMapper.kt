package mapping

import app.mapper.MapperWithParameters
import app.ui.model.EpisodeSmallItem
import app.ui.model.UiEpisodeSummary

class FlagMapper : MapperWithParameters<UiEpisodeSummary, EpisodeSmallItem, Boolean, Boolean> {

    /**
     * isDeleting is always false; the two flags are forwarded in the order received.
     */
    override suspend fun map(
        from: UiEpisodeSummary,
        parameter: Boolean,
        parameter2: Boolean,
    ): EpisodeSmallItem = EpisodeSmallItem(from, isDeleting = false, parameter, parameter2)

}
