package com.taltator.addapptr.internal.ad

import android.app.Activity

/**
 * Base of the mediation code's rewarded-video adapters: a network adapter loads, shows and unloads
 * its ad and reports what happens through the notify methods, which pass it on to [listener].
 */
abstract class RewardedVideoAd {

    interface Listener {
        fun onAdLoaded(ad: RewardedVideoAd)

        fun onAdFailedToLoad(ad: RewardedVideoAd, reason: String?)

        fun onAdClicked(ad: RewardedVideoAd)

        fun onPauseForAd(ad: RewardedVideoAd)

        fun onAdShown(ad: RewardedVideoAd)

        fun onUserEarnedIncentive(ad: RewardedVideoAd, reward: String?)
    }

    var listener: Listener? = null

    abstract fun loadInternal(activity: Activity, adId: String): Boolean

    abstract fun showInternal(): Boolean

    abstract fun unloadInternal()

    protected fun notifyListenerThatAdWasLoaded() {
        listener?.onAdLoaded(this)
    }

    protected fun notifyListenerThatAdFailedToLoad(reason: String?) {
        listener?.onAdFailedToLoad(this, reason)
    }

    protected fun notifyListenerThatAdWasClicked() {
        listener?.onAdClicked(this)
    }

    protected fun notifyListenerPauseForAd() {
        listener?.onPauseForAd(this)
    }

    protected fun notifyListenerThatAdIsShown() {
        listener?.onAdShown(this)
    }

    protected fun notifyListenerThatUserEarnedIncentive(reward: String?) {
        listener?.onUserEarnedIncentive(this, reward)
    }
}
