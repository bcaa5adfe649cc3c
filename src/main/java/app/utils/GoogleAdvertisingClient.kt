/*
 * Gathers device identifiers on the IO dispatcher by running three concurrent async jobs. They
 * fetch the Google advertising ID with its limit-tracking flag, the App Set ID, and a push token
 * whose request depends on the stored authorization state. The first two log failures and yield
 * null instead of failing the call. The combined AdvertisingInfo is passed to updateInfo before it
 * is returned.
 */
package app.utils

import android.app.Activity
import app.analytics.AbstractAdvertisingClient
import app.analytics.AdvertisingInfo
import app.analytics.FileLogger
import app.network.SettingsStore
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

open class GoogleAdvertisingClient(
    private val preferences: SettingsStore
) : AbstractAdvertisingClient() {

    /**
     * The async jobs are children of withContext, so the call waits for all three. An exception
     * from the push token job is not caught here and propagates to the caller.
     */
    override suspend fun fetchAdvertisingInfo(activity: Activity): AdvertisingInfo = withContext(Dispatchers.IO) {
        val gaidDeferred = async {
            runCatching {
                val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity)
                val advertisingId = adIdInfo.id
                val isAdTrackingLimited = adIdInfo.isLimitAdTrackingEnabled
                AdvertisingInfo.AdvertisingId(advertisingId, isAdTrackingLimited, AdvertisingInfo.AdvertisingId.AdvertisingIdType.GAID)
            }.onFailure { error -> FileLogger.logMessage("push", "Failed to get GAID:", error) }.getOrNull()
        }
        val appSetIdDeferred = async {
            runCatching {
                val value = AppSet.getClient(activity.applicationContext).appSetIdInfo.await()
                // A null result from the task gives a null device ID without any log entry.
                value?.let { AdvertisingInfo.DeviceId(it.id, AdvertisingInfo.DeviceId.DeviceIdType.APP_SET_ID) }
            }.onFailure { error -> FileLogger.logMessage("push", "Failed to get App set ID:", error) }.getOrNull()
        }
        val pushTokenDeferred = async {
            FirebasePushTokenProvider.provideToken(preferences.isAuthorized)
        }
        val advertisingInfo = AdvertisingInfo(
            advertisingId = gaidDeferred.await(),
            deviceId = appSetIdDeferred.await(),
            pushToken = pushTokenDeferred.await(),
        )
        updateInfo(advertisingInfo)
        advertisingInfo
    }
}
