/*
 * Keeps the bottom navigation's badges and account-dependent work in step with the sign-in flag
 * held in adsEnabled. Each time that flag emits true, the init collector fetches the profile
 * without the cache and asks the repository to refresh counters, and a non-pro profile then calls
 * endConnection on the billing client. The counters flow is turned into two eagerly started
 * StateFlows for the badges. As a lifecycle observer, the class runs a counter refresh loop
 * between onResume and onPause. The remaining methods forward calls to the device, profile and
 * review helpers.
 */
package ru.drarerio.app.ui.navigation

import app.data.cache.ApiCache
import app.env.BillingClient
import app.env.DeviceRepository
import app.env.ProfileRepository
import app.network.SettingsStore
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import app.utils.FirebasePushTokenProvider
import app.utils.PreferencesHolder
import app.utils.ReviewPrompter
import app.utils.ReviewSource
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import state.Event

class BottomNavigationViewModel(
    private val profileRepository: ProfileRepository,
    private val billingRepository: BillingClient,
    private val pushRepository: DeviceRepository,
    private val inAppReviewHelper: ReviewPrompter,
    private val cacheRepository: ApiCache,
    preferences: SettingsStore,
    advertisingClient: PreferencesHolder,
) : BaseViewModel(), DefaultLifecycleObserver {

    /**
     * onResume reads this with .value, so it is a state flow that always holds a current Boolean.
     */
    val adsEnabled = preferences.authorizedFlow
    val profileEvents: LiveData<Event<Unit>> = profileRepository.getUpdatesLiveData()
    /**
     * It is null both before the first counters emission and when the counters themselves are
     * null.
     */
    val unreadCount =
        profileRepository.getProfileCounters().map { counters -> counters?.unwatchedEpisodesCount }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Missing counts count as zero: null counters give 0, and 2 gifts plus 3 achievements give 5.
     * The value stays null until the counters flow first emits.
     */
    val totalCount = profileRepository.getProfileCounters().map { counters -> (counters?.proGiftsCount ?: 0) + (counters?.newAchievementsCount ?: 0) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val pendingNavigation = MutableLiveData<Event<ReviewSource>>()
    val tabState = MutableStateFlow<Int?>(null)

    /**
     * Info fetched while signed out has no push token, so a sign-in fetches one. Combining re-emits the info whenever
     * the flag changes. Nothing is emitted until both flows have emitted.
     */
    val advertisingInfo = advertisingClient.info.combine(adsEnabled) { advInfo, authorized -> advInfo?.copy(pushToken = advInfo.pushToken ?: FirebasePushTokenProvider.provideToken(authorized)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val profileCounter = profileRepository.getCommentsBadgeNumber()

    /**
     * Holds the loop started in onResume so that onPause can cancel it.
     */
    private var resumeJob: Job? = null
    private val refreshInterval = 2.minutes

    init {
        // This collector lives as long as viewModelScope. A flag sequence of false, true, false,
        // true therefore runs both updates twice.
        viewModelScope.launch(Dispatchers.IO) {
            adsEnabled.collect {
                if (it) {
                    updateUserStats()
                    updateProfileCounters()
                }
            }
        }
    }

    private fun connectToBilling() = viewModelScope.launch(Dispatchers.Main) {
        billingRepository.endConnection()
    }


    private fun updateProfileCounters() = viewModelScope.launch(Dispatchers.IO) {
        profileRepository.requestCountersUpdate()
    }

    /**
     * A Failure is ignored, so the billing call is reached only when the profile loads and is not
     * pro.
     */
    fun updateUserStats() = viewModelScope.launch(Dispatchers.IO) {
        when (val userProfile = profileRepository.getProfile(login = null, fromCache = false)) {
            is Failure -> {}
            is Success -> if (!userProfile.data.isPro) {
                connectToBilling()
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        resumeJob?.cancel()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Refresh the profile counters periodically while the screen is resumed
        resumeJob = viewModelScope.launch(Dispatchers.IO) {
            // Counters refresh as soon as the screen resumes and then every refreshInterval, but
            // only while the flag is true. ensureActive ends the loop at the top of a pass once
            // the job is cancelled.
            while (true) {
                ensureActive()
                if (adsEnabled.value) {
                    updateProfileCounters()
                }
                delay(refreshInterval)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    fun disableProfileSync() {
        profileRepository.setProStatus(false)
    }

    /**
     * Both values may be null and are passed to registerDevice unchanged.
     */
    fun sendPushTokenAndGaid(pushToken: String?, gaid: String?) =
        viewModelScope.launch(Dispatchers.IO) {
            pushRepository.registerDevice(gaid = gaid, token = pushToken)
        }

    /**
     * Nothing is posted when there is no pending type. Otherwise a new Event is set on the
     * main-thread LiveData each time.
     */
    fun emitPendingNavigation() {
        inAppReviewHelper.getPendingType()?.let { pending ->
            pendingNavigation.value = Event(pending)
        }
    }
}
