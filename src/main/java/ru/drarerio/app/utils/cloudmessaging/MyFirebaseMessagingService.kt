/*
 * Re-registers the push token with the repository whenever Firebase issues a new one.
 */
package ru.drarerio.app.utils.cloudmessaging

import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.drarerio.app.data.repository.Repository

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val repository: Repository by inject()

    override fun onNewToken(token: String) {
        // Runs in GlobalScope on the IO dispatcher, so onNewToken returns at once and the call is
        // not tied to the service's lifetime.
        GlobalScope.launch(Dispatchers.IO) { repository.registerPushToken(null) }
    }
}
