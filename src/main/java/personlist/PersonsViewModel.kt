/*
 * Loads the roles once as a DefaultList through PaginationRepositoryImpl. It passes no page loader
 * and no count loader, so loadRoles is the only source of items.
 */
package personlist

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.ActivityApi
import app.env.EventTracker
import app.list.state.ListReducer
import app.model.ContentType
import app.result.Result
import app.ui.base.BaseNetworkViewModel
import app.ui.model.ContentId
import app.ui.model.ListItem

/**
 * The cast list of a show or movie (ActivityApi.getContentHistory, the content's roles).
 */
class PersonsViewModel(
    private val type: ContentType,
    private val contentId: Int,
    private val entityRepository: ActivityApi,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    /**
     * The lambda defers loadRoles until the repository asks for items, and it runs inside
     * viewModelScope.
     */
    override val eventSource: EventTracker = PaginationRepositoryImpl(
        analytics,
        PersonsViewModel::class.java.simpleName,
        viewModelScope,
        ListReducer.ListType.DefaultList,
        { loadRoles() },
        null,
        null,
    )

    private suspend fun loadRoles(): Result<List<ListItem>> {
        // Maps one enum to the other entry by entry. Because this when has no else branch, a new
        // ContentType entry will not compile until it is mapped here.
        val contentType = when (type) {
            ContentType.SHOW -> ContentId.ContentType.SHOW
            ContentType.MOVIE -> ContentId.ContentType.MOVIE
            ContentType.EPISODE -> ContentId.ContentType.EPISODE
            ContentType.NEWS -> ContentId.ContentType.NEWS
        }
        // Returns the repository's Result unchanged, so failures reach the list as they are.
        return entityRepository.getContentHistory(ContentId(contentId, contentType))
    }
}
