/*
 * Supplies an achievements list to the base network view model through a pagination repository
 * configured only with an initial request. The request loads achievements for the given login, or
 * the stored login when none is passed, and asks for public ones only when the settings store
 * accepts that login. When that check passed and a successful response holds any new item, a
 * separate coroutine calls getUnreadCount.
 */
package achievements

import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListReducer
import app.network.SettingsStore
import app.result.Result
import app.result.Success
import app.ui.base.BaseNetworkViewModel
import app.ui.model.ListItem
import kotlinx.coroutines.launch

class AchievementsViewModel(
    private val login: String?,
    private val profileRepository: ProfileRepository,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    /**
     * The view model's scope is handed to the repository, and its tag is this class's simple name.
     */
    override val eventSource: EventTracker = PaginationRepositoryImpl(
        analytics = analytics,
        tag = AchievementsViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.DefaultList,
        requestItems = {
            val isAllowedToShareNewAchievementsToAllUsers = preferences.isLoginValid(login)

            profileRepository
                .getAchievements(
                    // A null login means the current user.
                    login = login ?: preferences.login,
                    withPublic = isAllowedToShareNewAchievementsToAllUsers
                )
                .also { allAchievementsResponse ->
                    if (isAllowedToShareNewAchievementsToAllUsers
                        && allAchievementsResponse is Success
                        && allAchievementsResponse.data.any { it.isNew }
                    ) {
                        // Launched apart from the request, so the list result is returned without
                        // waiting for the unread count; the count's return value is not used here.
                        viewModelScope.launch {
                            profileRepository.getUnreadCount()
                        }
                    }
                } as Result<List<ListItem>>
        },
        requestForMoreItems = null,
        requestCountOfItems = null,
    )
}
