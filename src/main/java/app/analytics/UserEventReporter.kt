/*
 * Turns each tracked action into an ApiUserEvent, adds the advertising and device ids and the
 * stored user id and pro status, and uploads the events to the analytics service in batches.
 * trackEvent launches a coroutine on a private scope. That coroutine builds the event under a
 * mutex and emits it into a shared flow only while enabled. The collector started in init groups
 * the emitted events and hands each group to uploadEvents. Every built event is written to the
 * file log whether or not it is emitted.
 */
package app.analytics

import app.api.AnalyticsServiceApi
import app.network.SettingsStore
import app.ui.fragment.bufferTimeout
import app.analytics.AbstractAdvertisingClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEvent
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventMobileDevice
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventPage
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventTrackers
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventUser
import ru.drarerio.app.data.network.models.msanalytics.ApiUserEventUtm
import kotlin.time.Duration.Companion.seconds

class UserEventReporter(
    private val service: AnalyticsServiceApi,
    private val preferences: SettingsStore,
    private val advertisingClient: AbstractAdvertisingClient,
) : EventTracker {
    private var enabled = false

    /**
     * The collector from init and every trackEvent coroutine run here; nothing in this class
     * cancels it, so the collector runs for as long as the scope does.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Has no replay and no extra buffer, so emit suspends until the shareIn collector has taken
     * the event.
     */
    private val events = MutableSharedFlow<ApiUserEvent>()

    /**
     * Held while an event is built and emitted, so one slow advertising lookup or a suspended emit
     * holds back every later trackEvent call.
     */
    private val mutex = Mutex()

    init {
        // Events are uploaded in batches of up to 10, or whatever has gathered after 5 seconds
        events.shareIn(scope, SharingStarted.Eagerly)
            .bufferTimeout(10, 5.seconds)
            .onEach { uploadEvents(it) }
            .flowOn(Dispatchers.Default)
            .launchIn(scope)
    }

    /**
     * A failed batch is logged and dropped, and the collection launched in init goes on.
     */
    private suspend fun uploadEvents(events: List<ApiUserEvent>) {
        try {
            service.trackUserEvents(events)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            FileLogger.logLazy("analytics_ms") { e.toString() }
        }
    }

    override fun trackEvent(
        eventAction: String,
        eventCategory: String?,
        eventObject: String?,
        eventLabel: String?,
        page: ApiUserEventPage?,
        utm: ApiUserEventUtm?,
        eventName: String
    ) {
        scope.launch {
            mutex.withLock {
                val info = advertisingClient.getCurrentInfo()
                // If getCurrentInfo returns null, both ids are null, and so are every id field and
                // dnt in the event.
                val advertisingId = info?.advertisingId
                val deviceId = info?.deviceId

                // Each id fills only the field matching its type, and the other field for that
                // kind of id stays null. Of the trackers, only dnt (limit ad tracking) is set.
                val event = ApiUserEvent(
                    eventName = eventName,
                    eventAction = eventAction,
                    eventCategory = eventCategory,
                    eventObject = eventObject,
                    eventLabel = eventLabel,
                    page = page,
                    utm = utm,
                    mobileDevice = ApiUserEventMobileDevice(
                        idfv = deviceId?.id.takeIf { deviceId?.type == AdvertisingInfo.DeviceId.DeviceIdType.APP_SET_ID },
                        odid = deviceId?.id.takeIf { deviceId?.type == AdvertisingInfo.DeviceId.DeviceIdType.ODID },
                        idfa = null,
                        gaid = advertisingId?.id.takeIf { advertisingId?.type == AdvertisingInfo.AdvertisingId.AdvertisingIdType.GAID },
                        oaid = advertisingId?.id.takeIf { advertisingId?.type == AdvertisingInfo.AdvertisingId.AdvertisingIdType.OAID },
                    ),
                    trackers = ApiUserEventTrackers(
                        gaClientId = null,
                        gaSessionId = null,
                        ymId = null,
                        appMetricaDeviceId = null,
                        dnt = advertisingId?.isLimitAdTrackingEnabled,
                    ),
                    user = ApiUserEventUser(
                        userId = preferences.userId,
                        isPro = preferences.isPro,
                    ),
                )
                if (enabled) this@UserEventReporter.events.emit(event)
                FileLogger.logLazy("analytics_ms") { event.toString() }
            }
        }
    }

    /**
     * The flag is read under the mutex just before emitting, so it also applies to events already
     * launched that are still waiting on the lock.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
