/*
 * Stores downloaded config rules, their protocol version and a save time in shared preferences,
 * and uses the age of that time to decide whether the cache or the API is tried first. writeRules
 * and writeTimeStamp write separately, so the age seen by getTimeStampRules comes only from
 * writeTimeStamp. clearCacheRules removes all three keys.
 */
package com.taltator.addapptr.internal.config

import android.util.Log
import com.taltator.addapptr.internal.module.Logger
import com.taltator.addapptr.internal.module.SharedPreferencesHelper

internal object ConfigCacheManager {

    private const val SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX = "aatkit_cached_rules_timestamp_"
    private const val SHARED_PREFERENCES_RULES_PREFIX = "aatkit_cached_rules_"
    private const val SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX = "aatkit_cached_rules_protocol_"
    /**
     * 36 hours: 86,400,000 ms × 3 / 2 = 129,600,000 ms.
     */
    private const val TIME_TO_TRY_DOWNLOAD_NEW_CONFIG = (24L * 60 * 60 * 1000) * 3 / 2
    /**
     * 14 days = 1,209,600,000 ms.
     */
    private const val TIME_TO_STOP_USING_CACHED_RULES = (24L * 60 * 60 * 1000) * 14

    enum class ConfigCacheState {
        USE_CACHE_FIRST,
        USE_API_FIRST,
        USE_API_ONLY
    }

    /**
     * Example: a time saved 10 hours ago gives USE_CACHE_FIRST, 3 days ago gives USE_API_FIRST,
     * and 15 days ago, a missing time or an unparsable time gives USE_API_ONLY. A time in the
     * future gives a negative age, so it also gives USE_CACHE_FIRST.
     */
    fun getTimeStampRules(): ConfigCacheState {
        val timestampStr = SharedPreferencesHelper.read(SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX, null)
        if (timestampStr != null) {
            try {
                val timestamp = timestampStr.toLong()
                if (System.currentTimeMillis() - timestamp < TIME_TO_TRY_DOWNLOAD_NEW_CONFIG) {
                    return ConfigCacheState.USE_CACHE_FIRST
                } else if (System.currentTimeMillis() - timestamp < TIME_TO_STOP_USING_CACHED_RULES) {
                    return ConfigCacheState.USE_API_FIRST
                }
            } catch (e: NumberFormatException) {
                if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this, "Error parsing cached config timestamp: ${e.message}")
                }
                return ConfigCacheState.USE_API_ONLY
            }
        }
        return ConfigCacheState.USE_API_ONLY
    }

    fun writeTimeStamp() {
        SharedPreferencesHelper.write(SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX, System.currentTimeMillis().toString())
    }

    fun readCacheRules(): String? {
        return SharedPreferencesHelper.read(SHARED_PREFERENCES_RULES_PREFIX, null)
    }

    fun clearCacheRules() {
        SharedPreferencesHelper.apply {
            remove(SHARED_PREFERENCES_RULES_TIMESTAMP_PREFIX)
            remove(SHARED_PREFERENCES_RULES_PREFIX)
            remove(SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX)
        }
    }

    fun writeRules(response: String) {
        SharedPreferencesHelper.apply {
            write(SHARED_PREFERENCES_RULES_PREFIX, response)
            // The protocol version is always stored as the fixed value "23", whatever the response
            // holds.
            write(SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX, "23")
        }
    }

    fun readCacheProtocolVersion(): String? {
        return SharedPreferencesHelper.read(SHARED_PREFERENCES_RULES_PROTOCOLVERSION_PREFIX, null)
    }
}
