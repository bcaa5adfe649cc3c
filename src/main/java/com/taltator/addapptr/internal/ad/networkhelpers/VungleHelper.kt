/*
 * Splits an "appId:placementId" ad id, starts the Vungle SDK with the app id if it is not yet
 * running, and reports the placement id or a reason through LoadListener. The Boolean it returns
 * only says whether the request went ahead. The outcome may reach the listener later, from the
 * SDK's init callback.
 */
package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

/**
 * Starts the Vungle SDK for an ad id of the form "appId:placementId" and hands the placement on
 * once the SDK is ready.
 */
object VungleHelper {

    interface LoadListener {
        fun onFailed(reason: String)

        fun onSucceeded(placementId: String?)
    }

    /**
     * "abc:p1" splits to [abc, p1]; "abc:p1:x" gives three parts and "abc:" an empty second part,
     * so both fail at once and return false.
     */
    fun makeRequest(activity: Activity, adId: String, listener: LoadListener): Boolean {
        val parts = adId.split(":")
        if (parts.size != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            listener.onFailed("Vungle ad id must be appId:placementId")
            return false
        }
        val (appId, placementId) = parts
        // With the SDK already running, onSucceeded runs synchronously, before true is returned.
        if (Vungle.isInitialized()) {
            listener.onSucceeded(placementId)
            return true
        }
        // On this path true is returned before init finishes, and the listener hears later through
        // onSuccess or onError.
        Vungle.init(appId, activity.applicationContext, object : InitCallback {
            override fun onSuccess() {
                listener.onSucceeded(placementId)
            }

            override fun onError(exception: VungleException) {
                listener.onFailed("Vungle initialization failed: ${exception.localizedMessage}")
            }

            // Auto-cache notices are ignored; this placementId parameter is the SDK's and hides
            // the one parsed above.
            override fun onAutoCacheAdAvailable(placementId: String) {
            }
        })
        return true
    }
}
