/*
 * Subclasses PushRepositoryImpl without adding behaviour and passes all three dependencies
 * straight through.
 */
package app.profile

import android.content.Context
import api.AdvertisingApi
import app.network.SettingsStore

class PushManagerImpl(
    context: Context,
    apiPushRepository: AdvertisingApi,
    preferences: SettingsStore,
) : PushRepositoryImpl(context, apiPushRepository, preferences)
