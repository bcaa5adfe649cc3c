/*
 * Loads a profile's shows from ProfileRepository, takes each show's year and passes the non-null
 * years to SearchRepository.setYears, reporting loading and errors through one-shot Event
 * LiveData. A load starts on initialize, on each emission of the repository's request flow, on
 * update calls and on refresher ticks. A silent refresh sets neither loading flag and reports no
 * error. update also fetches the remote-config screen modules into showsState.
 */
package cyneza

import app.domain.models.FiltersState
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.env.SearchRepository
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import app.ui.fragment.mapAsync
import app.ui.model.ProfileShowItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event

class CyneZaHostViewModel(
    private val login: String?,
    private val isCurrentUser: Boolean,
    private val filtersRepository: SearchRepository,
    private val profileRepository: ProfileRepository,
    private val remoteConfig: RemoteConfigRepository,
    private val preferences: SettingsStore,
) : BaseViewModel() {

    /**
     * Each tick runs a silent update, which sets no loading flag and reports no error.
     */
    private val refresher = LifecycleAwareScreenRefresher2 {
        onRefreshTick()
    }

    val identifier: String? get() = filtersRepository.identifier

    private val selectedFilters = filtersRepository.request
    private val filterChanges = filtersRepository.searchFlow

    /**
     * Only one of the two loading flags toggles per load, picked by bySwipeToRefresh; errors go to
     * errorState.
     */
    private val refreshingState = MutableLiveData<Event<Boolean>>()
    private val swipeRefreshingState = MutableLiveData<Event<Boolean>>()
    private val errorState = MutableLiveData<Event<GenericError>>()
    private val swipeErrorState = MutableLiveData<Event<GenericError>>()

    val count = filtersRepository.resultsCount

    val showsState = MutableLiveData<Event<List<Show>>>()

    override fun initialize() {
        super.initialize()

        viewModelScope.launch(Dispatchers.Main) {
            updateCyneZa(
                bySwipeToRefresh = false,
                bySilentRefresh = false,
            )
        }
        viewModelScope.launch(Dispatchers.Main) { selectedFilters.collect(FiltersCollector()) }
    }

    private fun onRefreshTick() {
        update(
            bySwipeToRefresh = false,
            bySilentRefresh = true,
        )
    }

    fun update(
        bySwipeToRefresh: Boolean,
        bySilentRefresh: Boolean,
    ) {
        // The two launches run independently, so the shows reload and the screen-modules fetch may
        // finish in either order.
        viewModelScope.launch(Dispatchers.Main) { updateCyneZa(bySwipeToRefresh, bySilentRefresh) }

        viewModelScope.launch(Dispatchers.Main) { getOnboarding() }
    }

    private suspend fun getOnboarding() {
        // A null result returns early, leaving the last showsState event in place.
        val data = remoteConfig.getScreenModules(MainSection.PROFILE_SHOWS) ?: return

        showsState.value = Event(data)
    }

    private suspend fun updateCyneZa(
        bySwipeToRefresh: Boolean,
        bySilentRefresh: Boolean,
    ) {
        // Three cases: silent sets no flag, swipe sets swipeRefreshingState, anything else sets
        // refreshingState; update(true, false) sets the swipe flag true here and false at the end.
        if (!bySilentRefresh) {
            if (bySwipeToRefresh) {
                swipeRefreshingState.value = Event(true)
            } else {
                refreshingState.value = Event(true)
            }
        }

        val result = profileRepository.getProfileShows(login, true)

        when (result) {
            is Success -> {
                val data: List<ProfileShowItem> = result.data

                // Each item maps to its show's year and nulls are dropped, so years [2019, null,
                // 2021] become [2019, 2021].
                val years = data.mapAsync(ShowsCountLoader()).filterNotNull()

                filtersRepository.setYears(years)
            }
            is Failure -> {
                // Failures during silent refresh stay unreported, so a background tick never
                // raises an error event.
                if (!bySilentRefresh) {
                    errorState.value = Event(result.error)
                }
            }
        }

        // Runs after both Success and Failure, clearing the same flag the opening branch set.
        if (!bySilentRefresh) {
            if (bySwipeToRefresh) {
                swipeRefreshingState.value = Event(false)
            } else {
                refreshingState.value = Event(false)
            }
        }
    }

    private inner class FiltersCollector : FlowCollector<FiltersState> {

        /**
         * The emitted FiltersState is not read; every emission triggers a full, non-silent reload.
         */
        override suspend fun emit(value: FiltersState) {
            updateCyneZa(
                bySwipeToRefresh = false,
                bySilentRefresh = false,
            )
        }
    }

    private class ShowsCountLoader :suspend (ProfileShowItem) -> Int? {

        override suspend fun invoke(data: ProfileShowItem): Int? {
            return data.data.show.year
        }
    }
}
