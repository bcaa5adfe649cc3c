package app.friends

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListReducer
import app.ui.base.BaseNetworkViewModel

class FriendsViewModel(
    val login: String?,
    val type: FriendsListType,
    val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    /**
     * Pagination state is keyed by this class's simple name. Every request asks for no header and
     * fresh data, and forwards login as given, even when null.
     */
    private val paginationRepository = PaginationRepositoryImpl(
        analytics = analytics,
        tag = FriendsViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        requestItems = {
            profileRepository.getFriendsOrFollowers(
                type = type,
                withHeader = false,
                login = login,
                fromCache = false
            )
        },
        requestForMoreItems = null,
        requestCountOfItems = null,
    )

    /**
     * Events come from the pagination repository.
     */
    override val eventSource: EventTracker = paginationRepository
}
