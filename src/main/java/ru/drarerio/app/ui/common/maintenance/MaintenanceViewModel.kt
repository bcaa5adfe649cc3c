/*
 * Drives a maintenance screen: it loads a UI config under a 5-second limit, then probes the
 * connection type, and exposes both through one combined state flow. Four private state flows feed
 * uiState, which shows Loading while isLoading is true and RemoteData afterwards. load runs once
 * from init and always starts a probe once the config step ends. refresh, called by the lifecycle
 * refresher or the UI, starts another probe. A successful probe that reports an available route
 * stores the returned connection types and resets the maintenance state.
 */
package ru.drarerio.app.ui.common.maintenance

import app.analytics.DrareRioAnalytics
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.base.BaseViewModel
import app.styles.ConnectionType
import app.styles.MaintenanceState
import app.ui.model.ConnectionTypeData
import app.ui.model.ConnectionTypeResult
import app.ui.model.UiMaintenanceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import app.model.UserSelectedConnectionType
import app.network.SettingsStore
import app.env.RemoteConfigRepository
import app.env.ConnectionRepository
import app.result.Failure
import app.result.Success
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.utils.LifecycleAwareScreenRefresher2
import state.Event
import kotlin.time.Duration.Companion.seconds

class MaintenanceViewModel(
    private val connectionRepository: ConnectionRepository,
    private val remoteConfigRepository: RemoteConfigRepository,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore
) : BaseViewModel() {

    /**
     * Loading appears only until the first config step ends, because isLoading is never set back
     * to true after that.
     */
    sealed interface UiState {

        data object Loading : UiState

        data class RemoteData(
            val title: String?,
            val description: String?,
            val isRetryLoading: Boolean,
            val currentInternalType: ConnectionType,
            val currentUserSelectedType: UserSelectedConnectionType,
            val report: ConnectionTypeResult?
        ) : UiState
    }

    private val isLoading = MutableStateFlow(true)
    private val isRetryLoading = MutableStateFlow(false)
    private val config = MutableStateFlow<UiMaintenanceConfig?>(null)
    private val testResponse = MutableStateFlow<ConnectionTypeData?>(null)

    val errorEvents = MutableLiveData<Event<GenericError>>()

    /**
     * combine re-emits whenever any of the four flows changes. Eagerly starts collecting at
     * construction, so the Loading initial value gives way as soon as load clears isLoading.
     */
    val uiState: StateFlow<UiState> = combine(
        isLoading, isRetryLoading, config, testResponse
    ) { isLoading, isRetryLoading, config, testResponse ->

        if (isLoading) return@combine UiState.Loading

        UiState.RemoteData(
            title = config?.title,
            description = config?.description,
            isRetryLoading = isRetryLoading,
            currentInternalType = testResponse?.internalType ?: preferences.internalConnectionType,
            currentUserSelectedType = testResponse?.userSelectedType ?: preferences.selectedConnectionType,
            report = testResponse?.report
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, UiState.Loading)

    val screenRefresher = LifecycleAwareScreenRefresher2 {
        // Refreshes are skipped unless maintenance is on.
        if (MaintenanceState.isActive()) {
            refresh()
        }
    }

    init {
        load()
    }

    fun refresh() {
        analytics.logUnsubscribe()
        requestTestResponse()
    }

    private fun requestTestResponse() = viewModelScope.launch(Dispatchers.IO) {
        isRetryLoading.update { true }
        // Clearing the old result first makes report null until the new response arrives, so the
        // screen does not keep showing a stale report.
        testResponse.update { null }
        when (val response = connectionRepository.getConnectionType()) {
            is Success -> {
                val resultData = response.data
                // Preferences are written only when the report says a route is available.
                // Otherwise the response is still published, but the stored types stay unchanged.
                // Example: stored A and returned B with anyAvailable true means both are saved,
                // and a change is tracked under "maintenance".
                if (resultData?.report?.anyAvailable == true) {
                    val previousUrlType = preferences.internalConnectionType
                    val newUrlType = resultData.internalType
                    val countryType = resultData.userSelectedType
                    val isTypeChanged = previousUrlType != newUrlType

                    preferences.setInternalConnectionType(newUrlType)
                    preferences.setSelectedConnectionType(countryType)

                    if (isTypeChanged) {
                        analytics.analytics.trackConnectionChange(
                            "maintenance",
                            newUrlType
                        )
                    }
                }
                testResponse.update { resultData }
                // Resetting ends maintenance mode, so later refresher callbacks skip probing
                // because they check MaintenanceState.isActive.
                if (resultData?.report?.anyAvailable == true) {
                    MaintenanceState.reset()
                    analytics.logHomeOpened()
                }
            }
            is Failure -> {
                // Only the no-internet failure reaches the UI as a one-shot event, and other
                // failures leave testResponse null. postValue is used because this runs on the IO
                // dispatcher.
                if (response.error == DrareRioError.NO_INTERNET_CONNECTION) {
                    errorEvents.postValue(Event(response.error))
                }
            }
        }
        isRetryLoading.update { false }
    }

    private fun load() = viewModelScope.launch(Dispatchers.IO) {
        isLoading.update { true }
        // If the config takes longer than 5 seconds, the result is null, so title and description
        // are null. Loading still ends and the probe still starts.
        withTimeoutOrNull(5.seconds) {
            remoteConfigRepository.getUiConfig()
        }.let { loadedConfig ->
            config.update { loadedConfig }
            isLoading.update { false }
            requestTestResponse()
        }
    }
}
