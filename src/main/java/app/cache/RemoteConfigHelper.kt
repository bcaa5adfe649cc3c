/*
 * Exposes Firebase Remote Config as a RemoteConfigStore and activates it at most once
 * successfully. Each read and each setFetchInterval call goes through ensureFetched, which starts
 * an activation only while the shared fetched flag is false. With isUseOnlyDefaults, activate() is
 * called directly and the flag is set at once. Otherwise fetchAndActivate runs asynchronously and
 * only its success listener sets the flag, so reads made before it completes may see defaults and
 * will start further fetches. setFetchInterval queues the settings and the bundled XML defaults
 * before fetching, so calling it first puts the defaults in place.
 */
package app.cache

import ru.drarerio.app.R
import app.analytics.FileLogger
import app.config.RemoteConfigStore
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings

internal class RemoteConfigHelper(val isUseOnlyDefaults: Boolean) : RemoteConfigStore {
    /**
     * Becomes true only after a direct activate() or a successful fetch; failures leave it false
     * so the next read retries.
     */
    private var fetched = false

    private val remoteConfig = Firebase.remoteConfig

    private fun buildSettings(minimumFetchIntervalInSeconds: Long, builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
    }

    private fun fetchAndActivate(remoteConfig: FirebaseRemoteConfig) {
            try {
                if (isUseOnlyDefaults) {
                    remoteConfig.activate()
                    fetched = true
                } else {
                    // The listeners run later, so this call returns before fetched changes.
                    remoteConfig.fetchAndActivate()
                        .addOnSuccessListener { activated: Boolean ->
                            onActivated(this, activated)
                        }.addOnFailureListener { exception: Exception ->
                            logError(this, exception)
                        }
                }
            } catch (ex: Throwable) {
                // Exceptions thrown synchronously are logged, not rethrown, and fetched stays
                // false.
                FileLogger.instance.logMessage("remote_config", throwable = ex)
            }
    }

    private fun onActivated(
        helper: RemoteConfigHelper,
        activated: Boolean
    ) {
        FileLogger.instance.logDebug("remote_config", "activated")
        // Set whether activated is true or false; false only means no newer values were applied,
        // and the fetch still succeeded.
        helper.fetched = true
    }

    private fun logError(
        helper: RemoteConfigHelper,
        exception: Exception
    ) {
        FileLogger.instance.logMessage("remote_config", throwable = exception)
    }

    private fun ensureFetched() {
        if (fetched) return
        fetchAndActivate(remoteConfig)
    }

    override fun getString(key: String): String {
        ensureFetched()
        return remoteConfig.getString(key)
    }

    override fun setFetchInterval(minimumFetchIntervalInSeconds: Long) {
        val configSettings = remoteConfigSettings {
            buildSettings(minimumFetchIntervalInSeconds, this)
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Defaults are registered before ensureFetched so that keys missing remotely resolve to
        // the bundled values.
        remoteConfig.setDefaultsAsync(R.xml.default_remote_config)
        ensureFetched()
    }
}
