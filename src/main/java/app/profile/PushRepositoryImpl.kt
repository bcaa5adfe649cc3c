/*
 * Manages push-messaging device state. One path registers a non-blank push token with the
 * advertising API for authorized users and then creates any missing notification channels. The
 * other deletes the Firebase token and turns off auto-init. Both swallow exceptions, so a failure
 * only skips later steps and never reaches callers.
 */
package app.profile

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import api.AdvertisingApi
import app.analytics.FileLogger
import app.env.DeviceRepository
import app.network.SettingsStore
import app.ui.fragment.createMissingChannels
import com.google.firebase.messaging.FirebaseMessaging

open class PushRepositoryImpl(
    private val context: Context,
    private val apiPushRepository: AdvertisingApi,
    private val preferences: SettingsStore,
) : DeviceRepository {

    private val logTag = "push"

    /**
     * Runs only after a successful registration; if the service lookup yields null the cast
     * throws, and registerDevice catches that as a registration failure and skips its log lines.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = ContextCompat.getSystemService(
                context,
                NotificationManager::class.java,
            ) as NotificationManager
            notificationManager.createMissingChannels(context)
        }
    }

    /**
     * Any Firebase exception is silently ignored, so callers cannot tell whether the token was
     * actually deleted.
     */
    override suspend fun getDeviceInfo() {
        try {
            FirebaseMessaging.getInstance().deleteToken()
            FirebaseMessaging.getInstance().setAutoInitEnabled(false)
            FileLogger.logDebug(logTag, "disable messaging")
        } catch (e: Exception) {
        }
    }

    /**
     * Unauthorized users get neither registration nor logging, while a null or blank token skips
     * registration but still reaches the logging block.
     */
    override suspend fun registerDevice(gaid: String?, token: String?) {
        if (!preferences.isAuthorized) return
        try {
            if (!token.isNullOrBlank()) {
                apiPushRepository.registerDevice(token, gaid)
                createNotificationChannel()
            }
        } catch (e: Exception) {
            // Returning here means "enable messaging" is logged only when registration succeeded
            // or was skipped for a blank token.
            return
        }
        try {
            // The push token itself is not written to the log
            FileLogger.logDebug(logTag, "token = '${if (token.isNullOrBlank()) token else "***"}'")
            FileLogger.logDebug(logTag, "gaid = '$gaid'")
            FileLogger.logDebug(logTag, "enable messaging")
        } catch (e: Exception) {
        }
    }
}
