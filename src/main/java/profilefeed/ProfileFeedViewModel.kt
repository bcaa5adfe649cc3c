package profilefeed

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListReducer
import app.ui.base.BaseNetworkViewModel

class ProfileFeedViewModel(
    private val userLogin: String?,
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics
) : BaseNetworkViewModel() {

    override fun getEventSource(): EventTracker = pagination

    private val pagination = PaginationRepositoryImpl(
        analytics = analytics,
        sourceScreenName = ProfileFeedViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        getItems = {
            profileRepository.getUserFollowers(userLogin)
        },
        null,
        null
    )
}
