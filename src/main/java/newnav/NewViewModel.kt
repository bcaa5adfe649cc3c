/*
 * Backs the New section screen: on initialize it fetches screen modules for MainSection.NEW from
 * remote config on an IO coroutine and posts them as a one-shot Event. Its screen refresher
 * triggers a profile counters update. Both jobs run in viewModelScope, so they end when the view
 * model is cleared.
 */
package newnav

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.env.ProfileRepository
import app.env.RemoteConfigRepository
import app.tagging.MainSection
import app.tagging.Show
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event

class NewViewModel(
    private val remoteConfig: RemoteConfigRepository,
    private val profileRepository: ProfileRepository
) : BaseViewModel() {

    /**
     * Each refresh calls updateProfileCounters, which launches profileRepository.requestCountersUpdate() in
     * viewModelScope.
     */
    val screenRefresher = LifecycleAwareScreenRefresher2 {updateProfileCounters()}

    val onboardingLiveData = MutableLiveData<Event<List<Show>>>()

    override fun initialize() {
        super.initialize()
        viewModelScope.launch(Dispatchers.IO) {
            getOnboarding()
        }
    }

    private suspend fun getOnboarding() {
        // A null module list posts nothing, leaving observers without an event. postValue is
        // required because this runs on an IO thread rather than the main thread.
        remoteConfig.getScreenModules(MainSection.NEW)?.also {
            onboardingLiveData.postValue(Event(it))
        }
    }

    private fun updateProfileCounters() = viewModelScope.launch(Dispatchers.IO) {
        profileRepository.requestCountersUpdate()
    }

}
