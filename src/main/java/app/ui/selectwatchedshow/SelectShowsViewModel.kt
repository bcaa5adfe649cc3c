/*
 * Backs a screen where the user ticks shows for the current tab, watched or watching, and then
 * saves them. initialize loads the items into a private mutable list. Each toggle edits that list
 * and a separate selected counter. Saving sends the ids of the ticked items to the API call that
 * matches the tab. Results reach the UI through LiveData, and failures from both loading and
 * saving are posted to errorLive.
 */
package app.ui.selectwatchedshow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.env.ProfileRepository
import app.env.ShowStatusApi
import app.model.ShowWatchStatus
import app.model.ShowsStatusTab
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.ui.model.SelectShowItem
import app.util.replaceContents
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import state.Event

class SelectShowsViewModel(
    private val type: ShowsStatusTab,
    private val profileRepository: ProfileRepository,
    private val managerRepository: ShowStatusApi,
    private val analytics: DrareRioAnalytics
) : BaseViewModel() {

    val showsLive = MutableLiveData<List<SelectShowItem>>()

    val selectedCountLive = MutableLiveData<Int>()

    val loadingLive = MutableLiveData<Boolean>()
    val saveSuccessLive = MutableLiveData<Event<Unit>>()
    val exitLive = MutableLiveData<Event<Unit>>()
    val countEvent = MutableLiveData<Event<Int>>()
    val errorLive = MutableLiveData<Event<GenericError>>()

    /**
     * Changed only by toggles and reloads, and onConfirmClick relies on it instead of recounting
     * the list.
     */
    private var selectedCount = 0

    private val shows = mutableListOf<SelectShowItem>()

    override fun initialize() {
        super.initialize()
        getRequiredItems()
    }

    fun changeShowSelectState(showId: Int) = viewModelScope.launch {
        shows.firstOrNull { it.showId == showId }?.let { existShow ->
            val showIndex = shows.indexOf(existShow)
            val isSelect = !existShow.isSelected
            analytics.analytics.trackPageFilter(type, isSelect)
            val editedShow = existShow.copy(isSelected = isSelect)
            shows[showIndex] = editedShow
            // Posts the same list instance each time, so observers receive the list after its
            // in-place edit.
            showsLive.postValue(shows)
            // Toggling on adds one and toggling off subtracts one, so two selected plus one toggle
            // on gives 3.
            selectedCount = if (isSelect) selectedCount + 1
            else selectedCount - 1
            selectedCountLive.postValue(selectedCount)
        }
    }

    fun getRequiredItems() = viewModelScope.launch {
        val result = when (type) {
            ShowsStatusTab.WATCHED -> profileRepository.getWatchedShowsToSelect()
            ShowsStatusTab.WATCHING -> profileRepository.getWatchingShowsToSelect()
        }
        when (result) {
            is Success -> {
                shows.replaceContents(result.data)
                showsLive.postValue(shows)
                // Reset to 0 without reading the loaded items' isSelected flags, so it counts only
                // toggles made since this load.
                selectedCount = 0
                selectedCountLive.postValue(selectedCount)
            }
            is Failure -> {
                errorLive.postValue(Event(result.error))
            }
        }
    }

    fun saveSelectedShows() = viewModelScope.launch {
        analytics.logCardTypeSelected(type)
        analytics.analytics.trackPageClose(type)
        loadingLive.postValue(true)
        val selectedIds = shows.filter { it.isSelected }.map { it.showId }
        val result = when (type) {
            ShowsStatusTab.WATCHED -> managerRepository.addShowsToList(selectedIds)
            ShowsStatusTab.WATCHING -> managerRepository.updateShowsStatus(selectedIds, ShowWatchStatus.WATCHING)
        }
        when (result) {
            is Success -> {
                // Loading is cleared on both outcomes before the success or error event is posted.
                loadingLive.postValue(false)
                saveSuccessLive.postValue(Event(Unit))
            }
            is Failure -> {
                loadingLive.postValue(false)
                errorLive.postValue(Event(result.error))
            }
        }
    }

    fun onConfirmClick() {
        analytics.analytics.trackPageOpen(type)
        // With nothing selected the screen exits, otherwise the count is emitted. Both branches
        // set value directly, so this must run on the main thread.
        if (selectedCount == 0) {
            analytics.logTypeViewed(type)
            exitLive.value = Event(Unit)
        } else {
            analytics.logAdOpened(type)
            countEvent.value = Event(selectedCount)
        }
    }
}
