/*
 * Keeps one profile's shows for a single watch status, loads them from the profile repository,
 * groups them by status, and exposes them filtered and sorted by the search repository's current
 * filters. Loads start from initialize, a swipe refresh or the lifecycle-aware refresher. Each
 * load writes cyneZaState, and combine merges that with the filter state into items. Remote-config
 * screen modules are loaded next to every screen update.
 */
package cyneza

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.domain.models.FiltersState
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SearchRepository
import app.model.ShowWatchStatus
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import app.ui.fragment.mapAsync
import app.ui.model.CyneZaContainer
import app.utils.FilterUtils
import app.utils.FilterUtils.filter
import app.utils.FilterUtils.sortProfileItems
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event

class CyneZaViewModel(
    private val login: String?,
    private val watchStatus: ShowWatchStatus,
    private val isCurrentUser: Boolean,
    private val filtersRepository: SearchRepository,
    private val profileRepository: ProfileRepository,
    private val remoteConfig: RemoteConfigRepository,
    private val preferences: SettingsStore
) : BaseViewModel() {

    /**
     * Refresh requests from the refresher always take the silent path, so they show no progress
     * and report no errors.
     */
    val refresher = LifecycleAwareScreenRefresher2 { onRefreshRequested() }

    private val filtersState = filtersRepository.request
    val refreshEvents = filtersRepository.searchFlow

    private val cyneZaState = MutableStateFlow<Result<List<CyneZaContainer>>?>(null)
    /**
     * Stays null until the first load. A Failure passes through retyped. A Success picks the
     * container for this watchStatus, or an empty one when the profile has no shows in that
     * status, so a missing status shows an empty list, not an error.
     */
    val items = combine(cyneZaState, filtersState) { result, filters ->
        when (result) {
            is Success -> {
                val shows = result.data.find { it.watchStatus == watchStatus }
                    ?: CyneZaContainer(watchStatus, emptyList())
                Success(filterItems(shows, filters))
            }
            is Failure -> result.retype()
            null -> null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val loadError = MutableLiveData<Event<GenericError>>()
    val refreshError = MutableLiveData<Event<GenericError>>()
    val swipeRefreshing = MutableLiveData<Event<Boolean>>()
    val loadingVisible = MutableLiveData<Event<Boolean>>()
    private val onboarding = MutableLiveData<Event<List<Show>>>()

    private fun onRefreshRequested() {
        silentRefresh()
    }

    /**
     * Non-silent calls set one progress flag true before the request and false after it. Swipe
     * calls use swipeRefreshing and the rest use loadingVisible. The reset runs after the when, so
     * it also runs on failure.
     */
    private suspend fun updateCyneZa(bySwipeToRefresh: Boolean, bySilentRefresh: Boolean, fromCache: Boolean) {
        if (!bySilentRefresh) {
            if (bySwipeToRefresh) swipeRefreshing.value = Event(true) else loadingVisible.value = Event(true)
        }
        when (val result = profileRepository.getProfileShows(login, fromCache)) {
            is Success -> {
                // Years come from every show of every status, not only this screen's status.
                filtersRepository.setYears(
                    result.data.mapAsync { it.data.show.year }.filterNotNull()
                )
                // Shows with statuses A, A, B become two containers, one for A holding two shows
                // and one for B holding one.
                cyneZaState.update {
                    Success(
                        result.data.groupBy { it.data.watchStatus }.entries.mapAsync {
                            CyneZaContainer(it.key, it.value)
                        }
                    )
                }
            }
            is Failure -> if (!bySilentRefresh) loadError.value = Event(result.error)
        }
        if (!bySilentRefresh) {
            if (bySwipeToRefresh) swipeRefreshing.value = Event(false) else loadingVisible.value = Event(false)
        }
    }

    private fun updateScreen(bySwipeToRefresh: Boolean, bySilentRefresh: Boolean, fromCache: Boolean) {
        // These are two separate coroutines, so loading onboarding does not wait for the show
        // load.
        viewModelScope.launch(Dispatchers.Main) { updateCyneZa(bySwipeToRefresh, bySilentRefresh, fromCache) }
        viewModelScope.launch(Dispatchers.Main) { loadOnboarding() }
    }

    /**
     * With null filters the container is returned unchanged. Only the first sorting value is used.
     */
    private suspend fun filterItems(showsContainer: CyneZaContainer, filtersState: FiltersState?): CyneZaContainer {
        filtersState ?: return showsContainer
        return showsContainer.copy(
            shows = showsContainer.shows.filter(null, filtersState.filters).sortProfileItems(
                sortingValue = filtersState.sorting?.values?.firstOrNull(),
                sortTitleByOriginal = preferences.isOnlyOriginalTitles
            )
        )
    }

    private suspend fun loadOnboarding() {
        remoteConfig.getScreenModules(MainSection.PROFILE_SHOWS)?.also {
            onboarding.value = Event(it)
        }
    }

    private fun silentRefresh() {
        viewModelScope.launch(Dispatchers.Main) {
            // The result of this uncached request is not used here. The update that follows reads
            // with fromCache = true.
            profileRepository.getProfileShows(login, false)
            updateScreen(bySwipeToRefresh = false, bySilentRefresh = true, fromCache = true)
        }
    }

    fun onSwipeRefresh() {
        updateScreen(bySwipeToRefresh = true, bySilentRefresh = false, fromCache = false)
    }

    override fun initialize() {
        super.initialize()
        viewModelScope.launch(Dispatchers.Main) {
            updateScreen(bySwipeToRefresh = false, bySilentRefresh = false, fromCache = true)
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Every filter emission also starts a full cached reload with the loading indicator,
            // on top of the refiltering that combine already does.
            filtersState.collect {
                updateCyneZa(bySwipeToRefresh = false, bySilentRefresh = false, fromCache = true)
            }
        }
    }

}
