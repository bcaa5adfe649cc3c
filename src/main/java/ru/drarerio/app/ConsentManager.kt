/*
 * Wraps the Google User Messaging Platform consent flow in a process-wide singleton. gatherConsent
 * first requests a consent-info update. On success it loads and shows the consent form if one is
 * required, then passes the final FormError, or null on success, to the ConsentListener. Callers
 * can check separately whether a privacy options form is required and show it. Update failures and
 * form errors are logged under "google_cmp" and forwarded; with a null listener, results are only
 * logged.
 */
package ru.drarerio.app

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * The constructor is private, so instances come only from getInstance.
 */
class ConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun gatherConsent(
        activity: Activity,
        onConsentGatheringCompleteListener: ConsentListener?
    ) {
        // The debug settings are built with no test devices or debug geography set.
        val debugSettings = ConsentDebugSettings.Builder(activity).build()
        val newParams = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .build()

        // The success callback chains into the form step and the failure callback reports the
        // error, so the listener ends up notified through exactly one of the two paths.
        consentInformation.requestConsentInfoUpdate(
            activity,
            newParams,
            { loadConsentForm(activity, onConsentGatheringCompleteListener) },
            { handleUpdateFailure(onConsentGatheringCompleteListener, it) }
        )
    }

    fun isPrivacyOptionsRequired(): Boolean {
        // Returns true only for REQUIRED; NOT_REQUIRED and UNKNOWN, the latter before any update
        // has completed, both give false.
        return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener?,
    ) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            handlePrivacyFormDismissed(onConsentFormDismissedListener,it)
        }
    }

    interface ConsentListener {
        fun onConsentResult(error: FormError?)
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        /**
         * Uses double-checked locking on a volatile field. context is used only on first creation
         * and ignored afterwards; when it is null, App.instance must already be initialized.
         */
        fun getInstance(context: Context? = null): ConsentManager {
            return instance ?: synchronized(this) {
                instance  ?: run {
                    val actualContext = context ?: App.instance.applicationContext
                    ConsentManager(actualContext).also { instance = it }
                }
            }
        }

        private fun loadConsentForm(activity: Activity, listener: ConsentListener?) {
            // When no form is required, UMP invokes the callback without showing anything, and the
            // error is null.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity
            ) {
                handleFormDismissed(listener, it)
            }
        }

        private fun handleFormDismissed(listener: ConsentListener?, error: FormError?) {
            if (error != null) {
                Log.d("google_cmp", "ConsentFormDismissed -> ${error.errorCode}: ${error.message}")
            }
            // The listener is called whether or not there is an error, so a null error signals
            // that the flow completed.
            listener?.onConsentResult(error)
        }

        private fun handleUpdateFailure(listener: ConsentListener?, error: FormError) {
            Log.d("google_cmp", "ConsentInfoUpdateFailure -> ${error.errorCode}: ${error.message}")
            listener?.onConsentResult(error)
        }

        private fun handlePrivacyFormDismissed(listener: ConsentForm.OnConsentFormDismissedListener?, error: FormError?) {
            if (error != null) {
                Log.d("google_cmp", "Privacy Options -> ConsentFormDismissed -> ${error.errorCode}: ${error.message}")
            }
            // The error is forwarded even when null, so the caller always learns when the privacy
            // form closes.
            listener?.onConsentFormDismissed(error)
        }
    }
}
