/*
 * Loads one profile's comments of a single ContentType page by page through a
 * PaginationRepositoryImpl bound to viewModelScope, and exposes that pager as the event source.
 * Each page request logs to analytics before it fetches. The total count comes from a separate
 * repository call.
 */
package profile.comments

import app.analytics.DrareRioAnalytics
import app.ui.base.BaseNetworkViewModel
import app.model.ContentType
import app.list.state.ListReducer
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.result.Failure
import app.result.Success

class ProfileAllCommentsViewModel(
    private val login: String?,
    private val type: ContentType,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {
    private val pager = PaginationRepositoryImpl(
        analytics = analytics,
        tag = this::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.PaginatedList(50),
        requestItems = null,
        requestForMoreItems = { page, pageSize ->
            analytics.logCommentsPage(true, type, page)
            profileRepository.getCommentsPage(login, type, page, pageSize)
        },
        requestCountOfItems = {
            when (val result = profileRepository.getCommentsCount(login, type)) {
                is Success -> result.copy(result.data)
                is Failure -> result.retype()
            }
        }
    )

    override val eventSource: EventTracker get() = pager
}
