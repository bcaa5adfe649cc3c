package items

import app.ui.model.UiEpisodeSummary
import app.ui.model.UiItem
import app.ui.model.UiNewsSummary
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary

/** A feed row: an episode as the server sent it, a news summary, or an episode of a list. */
sealed class FeedContent : UiItem {
    data class ApiEpisode(val episode: ApiEpisodeSummary) : FeedContent()
    data class News(val news: UiNewsSummary) : FeedContent()
    data class ListEpisode(val episode: UiEpisodeSummary?) : FeedContent()
}
