/*
 * Fetches the Firebase Cloud Messaging token only for authorized users, enabling auto-init first;
 * any exception while fetching yields null.
 */
package app.utils

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

object FirebasePushTokenProvider {

    suspend fun provideToken(isAuthorized: Boolean): String? {
        if (!isAuthorized) return null

        return try {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            FirebaseMessaging.getInstance().token.await()
        } catch (ignored: Exception) {
            null
        }
    }

}
