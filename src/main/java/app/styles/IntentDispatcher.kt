package app.styles

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import auth.AuthResultHolder

/**
 * Hands the intents LauncherActivity receives (launches, links, pushes, recreate requests) to the
 * flow screen, which observes them and consumes each one once handled. An intent dispatched before
 * anyone observes waits until the flow screen starts observing. AppAuth redirects go to
 * AuthResultHolder instead.
 */
object IntentDispatcher {
    private val pendingIntent = MutableLiveData<Intent?>()

    fun dispatch(intent: Intent) {
        pendingIntent.postValue(intent)
    }

    fun dispatchAuthorization(intent: Intent) {
        AuthResultHolder.set(intent)
    }

    fun observe(owner: LifecycleOwner, onIntent: (Intent) -> Unit) {
        pendingIntent.observe(owner) { intent -> intent?.let(onIntent) }
    }

    fun consume() {
        pendingIntent.value = null
    }
}
