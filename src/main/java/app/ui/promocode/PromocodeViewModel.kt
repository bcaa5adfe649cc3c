/*
 * Applies a promo code through ProfileRepository and publishes the outcome to the UI through
 * LiveData. activatePromocode runs on the main dispatcher, so loading, success and error are set
 * directly with value. On success the returned string goes out in an Event. On failure the
 * GenericError goes out in an Event, and analytics records a label for the outcome.
 */
package app.ui.promocode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.DrareRioAnalytics
import app.env.ProfileRepository
import app.result.Failure
import app.result.Success
import app.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError
import ru.drarerio.app.data.network.models.error.DrareRioError
import state.Event

class PromocodeViewModel(
    private val profileRepository: ProfileRepository,
    private val analytics: DrareRioAnalytics,
) : BaseViewModel() {

    val error = MutableLiveData<Event<GenericError>>()
    val success = MutableLiveData<Event<String>>()
    val loading = MutableLiveData<Boolean>()

    /**
     * loading is set to true before the suspending call and set back to false after both branches
     * have posted their result.
     */
    fun activatePromocode(promocode: String) = viewModelScope.launch(Dispatchers.Main) {
        loading.value = true
        when (val result = profileRepository.applyPromocode(promocode)) {
            is Success -> {
                // The purchase result is tracked as true or false first, and then the detailed
                // promo outcome is logged under "buypro".
                analytics.analytics.trackPurchaseResult(true)
                analytics.logPromoResult("buypro", "accepted")
                success.value = Event(result.data)
            }
            is Failure -> {
                analytics.analytics.trackPurchaseResult(false)
                // Only the three known promo errors get their own label, and any other error is
                // logged as "error".
                when (result.error) {
                    DrareRioError.PROMOCODE_EXPIRED -> analytics.logPromoResult("buypro", "expired")
                    DrareRioError.PROMOCODE_HAS_ALREADY_BEEN_USED -> analytics.logPromoResult("buypro", "already_used")
                    DrareRioError.PROMOCODE_WAS_NOT_FOUND -> analytics.logPromoResult("buypro", "not_found")
                    else -> analytics.logPromoResult("buypro", "error")
                }
                error.value = Event(result.error)
            }
        }
        loading.value = false
    }

}
