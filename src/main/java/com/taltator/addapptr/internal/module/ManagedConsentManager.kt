package com.taltator.addapptr.internal.module

object ManagedConsentManager {

    private var callbackToConsentNeedsUi: (() -> Unit)? = null

    /**
     * Checks right away, so registering after consent is already needed still fires the callback.
     */
    fun setCallbackToConsentNeedsUi(callback: () -> Unit) {
        this.callbackToConsentNeedsUi = callback
        callbackInvoke()
    }

    var consentoptin: Boolean = false
        set(value) {
            field = value
            callbackInvoke()
        }

    var canCallNeedsUserInterface: Boolean = true
        private set

    /**
     * Fires at most once: the flag is cleared before invoking, only once a callback is registered,
     * and nothing sets it back.
     */
    private fun callbackInvoke() {
        if (canCallNeedsUserInterface) {
            serverNeedConsent().let {
                if (it && callbackToConsentNeedsUi != null) {
                    canCallNeedsUserInterface = false
                    callbackToConsentNeedsUi?.invoke()
                }
            }
        }
    }

    fun serverNeedConsent(): Boolean {
        return consentoptin
    }
}
