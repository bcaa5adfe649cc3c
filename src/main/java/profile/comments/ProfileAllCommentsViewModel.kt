package profile.comments

import analytics.Analytics
import app.ui.base.BaseNetworkViewModel
import content.ContentType
import app.list.state.ListReducer
import app.data.pagination.PaginationRepositoryImpl
import app.env.ProfileRepository
import app.result.Failure
import result.Success

class ProfileAllCommentsViewModel(
    private val login: String?,
    private val type: ContentType,
    private val profileRepository: ProfileRepository,
    private val analytics: Analytics,
) : BaseNetworkViewModel() {
    /**
     * Loads comments for the given login and type in pages of 50. Each fetch logs the page request
     * to analytics before the repository is called.
     */
    private val pager = PaginationRepositoryImpl(
        analytics = analytics,
        tag = this::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.PaginatedList(50),
        null,
        dataSourceFun = { limit, offset ->
            analytics.logCommentsPage(true, type, limit)
            profileRepository.getCommentsPage(login, type, limit, offset)
        },
        totalCountFun = {
            when (val result = profileRepository.getCommentsCount(login, type)) {
                is Success -> result.copy(result.data)
                is Failure -> result.retype()
            }
        }
    )

    /**
     * The pager itself is the event source.
     */
    override val eventSource get() = pager
}
