/*
 * Holds the latest advertising info in a state flow that starts as null. requestUpdate runs the
 * subclass fetch in the activity's lifecycle scope and discards its return value, so info changes
 * only when updateInfo is called.
 */
package app.analytics

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class AbstractAdvertisingClient {
  private val mutableInfo = MutableStateFlow<AdvertisingInfo?>(null)
  val info = mutableInfo.asStateFlow()

  abstract suspend fun fetchAdvertisingInfo(activity: Activity): AdvertisingInfo

  protected fun updateInfo(adInfo: AdvertisingInfo?) {
    mutableInfo.value = adInfo
  }

  fun getCurrentInfo() = mutableInfo.value

  fun requestUpdate(activity: AppCompatActivity) {
    activity.lifecycleScope.launch {
      fetchAdvertisingInfo(activity)
    }
  }
}
