/*
 * Loads news for one show and turns the summaries into UI news items.
 */
package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.model.UiNewsItem

class ArticlesForShowLoader(
    private val repository: ShowRepository,
    private val showId: Int
) {
    /**
     * A Failure is retyped to the new element type so its error passes through, and Success data
     * is converted with mapList.
     */
    suspend fun load(): Result<List<UiNewsItem>> = when (val result = getNewsRepository(repository).getShowNews(showId)) {
        is Failure -> result.retype()
        is Success -> Success(getUiNewsSummaryToUiNewsItem(repository).mapList(result.data))
    }

}
