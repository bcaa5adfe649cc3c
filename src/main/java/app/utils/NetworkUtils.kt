package app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import api.AvailabilityApi
import api.ContentTypeApi
import app.di.ServiceLocator
import app.result.Success
import ru.drarerio.app.App

/**
 * Network state checks: a local one (is there a usable network) and two that send requests
 * (is the internet reachable, does the backend answer).
 */
object NetworkUtils {

    /** True when the active network has internet capability or reports itself connected. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true ||
            manager.activeNetworkInfo?.isConnected == true
    }

    /** Sends the internet check (AvailabilityApi). */
    suspend fun isInternetAvailable(): Boolean =
        ServiceLocator.get<AvailabilityApi>(AvailabilityApi::class.java).isInternetAvailable()

    /** Sends the two connection probes; true when the backend answers either of them. */
    suspend fun isDrareRioAvailable(): Boolean =
        when (val result = ServiceLocator.get<ContentTypeApi>(ContentTypeApi::class.java).fetchByType(null)) {
            is Success -> result.data.anyAvailable
            else -> false
        }
}
