/*
 * Hands the friends-feed request to a pagination repository that runs in the view model's scope.
 * That repository is then exposed as the event source that the network base class reads.
 */
package viewmodels

import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListReducer
import app.ui.base.BaseNetworkViewModel

/**
 * The friends feed of the New tab: what the users the current user follows did, newest first.
 */
class UserListItemsViewModel(
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    /**
     * Only the first request is supplied; no request for more items and no request for an item
     * count is given to the repository.
     */
    private val pagination = PaginationRepositoryImpl(
        analytics = analytics,
        tag = UserListItemsViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        requestItems = {
            profileRepository.getFriendsFeed()
        },
        requestForMoreItems = null,
        requestCountOfItems = null,
    )

    override val eventSource: EventTracker = pagination
}
