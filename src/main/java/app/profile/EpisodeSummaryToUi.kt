/*
 * Converts an API episode summary to its UI model; the result may be null.
 */
package app.profile

import app.ui.model.UiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary

class EpisodeSummaryToUi {
    suspend operator fun invoke(episodeSummary: ApiEpisodeSummary): UiEpisodeSummary? =
        episodeSummary.toUi()
}
