/*
 * Backs a profile feed screen: it builds a pagination repository that loads the given user login's
 * feed through ProfileRepository and exposes that repository as the view model's event source.
 */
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

    /**
     * Runs in viewModelScope, so its requests are cancelled when the view model is cleared; no
     * load-more or count requests are supplied.
     */
    private val pagination = PaginationRepositoryImpl(
        analytics = analytics,
        tag = ProfileFeedViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        requestItems = {
            profileRepository.getUserFeed(userLogin)
        },
        requestForMoreItems = null,
        requestCountOfItems = null,
    )

    override val eventSource: EventTracker = pagination
}
