package app.friends

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventsSource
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
     * Pagination state is keyed by this class's simple name. Every page request passes isChecked =
     * false and isPro = false, and forwards login as given, even when null.
     */
    private val paginationRepository = PaginationRepositoryImpl(
        analytics = analytics,
        key = FriendsViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        request = {
            profileRepository.getFriendsOrFollowers(
                type = type,
                isChecked = false,
                idOrLogin = login,
                isPro = false
            )
        },
        deleteRequest = null,
        onStartLoading = null,
    )

    /**
     * Events come from the pagination repository.
     */
    override val eventSource: EventsSource = paginationRepository
}
