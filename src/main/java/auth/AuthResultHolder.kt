package auth

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * Holds the AppAuth redirect intent that LauncherActivity receives until the authorization screen
 * handles and clears it.
 */
object AuthResultHolder {
    private val result = MutableLiveData<Intent?>()

    fun set(intent: Intent) {
        result.postValue(intent)
    }

    fun observe(owner: LifecycleOwner, onResult: (Intent) -> Unit) {
        result.observe(owner) { intent -> intent?.let(onResult) }
    }

    fun clear() {
        result.value = null
    }
}
