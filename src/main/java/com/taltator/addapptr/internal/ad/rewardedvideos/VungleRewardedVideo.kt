/*
 * Wraps the Vungle SDK as a rewarded video ad. loadInternal asks VungleHelper for a placement id,
 * then loadVungleAd either reports an ad that is already playable or starts a Vungle load whose
 * callback reports the result. The stored placement id is what showInternal plays, and the
 * callbacks that notify the listener check their id against it. unloadInternal only sets a flag
 * that stops later helper results from starting a load.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.VungleHelper
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleRewardedVideo : RewardedVideoAd() {

    private var placementId: String? = null
    private var destroyed = false
    /**
     * Set once a load success has been reported, so later onAdLoad or onError calls for the same
     * placement are ignored instead of being reported again.
     */
    private var notifiedAdLoaded = false

    private fun createLoadCallback(): LoadAdCallback = object : LoadAdCallback {

        override fun onAdLoad(id: String) {
            if (!notifiedAdLoaded && id == placementId) {
                notifiedAdLoaded = true
                notifyListenerThatAdWasLoaded()
            }
        }

        override fun onError(id: String, e: VungleException) {
            if (!notifiedAdLoaded && id == placementId) {
                notifyListenerThatAdFailedToLoad(e.localizedMessage)
            }
        }
    }

    /**
     * Stores the id before either branch so that the load callback and showInternal can match it.
     * If Vungle already has a playable ad, success is reported without starting a load.
     */
    private fun loadVungleAd(placementId: String) {
        this.placementId = placementId
        if (Vungle.canPlayAd(placementId)) {
            notifiedAdLoaded = true
            notifyListenerThatAdWasLoaded()
        } else {
            Vungle.loadAd(placementId, null, createLoadCallback())
        }
    }

    private fun createPlaybackListener(): PlayAdCallback = object : PlayAdCallback {
        override fun creativeId(creativeId: String) {
        }

        override fun onAdEnd(id: String) {
        }

        override fun onAdClick(id: String) {
            if (id == placementId) notifyListenerThatAdWasClicked()
        }

        override fun onAdEnd(id: String, completed: Boolean, isCTAClicked: Boolean) {
        }

        override fun onAdViewed(id: String) {
        }

        override fun onAdLeftApplication(id: String) {
        }

        override fun onAdRewarded(id: String) {
            if (id == placementId) {
                notifyListenerThatUserEarnedIncentive(null)
            }
        }

        override fun onAdStart(id: String) {
            if (id == placementId) {
                notifyListenerPauseForAd()
                notifyListenerThatAdIsShown()
            }
        }

        override fun onError(id: String, exc: VungleException) {
            if (id == placementId) {
                notifyListenerThatAdFailedToLoad("Failed to play: ${exc.localizedMessage}")
            }
        }
    }

    override fun loadInternal(activity: Activity, adId: String): Boolean {
        return VungleHelper.makeRequest(activity, adId, object : VungleHelper.LoadListener {
            override fun onFailed(reason: String) {
                if (!destroyed) {
                    notifyListenerThatAdFailedToLoad(reason)
                }
            }

            override fun onSucceeded(placementId: String?) {
                if (placementId == null) {
                    notifyListenerThatAdFailedToLoad("null received as placementId")
                    return
                }
                // After unloadInternal has run, a successful helper result starts no Vungle load.
                if (!destroyed) loadVungleAd(placementId)
            }
        })
    }

    /**
     * Returns false when no placement id was stored or Vungle says the ad can't play. Otherwise it
     * starts playback with a default AdConfig and a new playback listener.
     */
    override fun showInternal(): Boolean {
        return placementId?.let {
            if (Vungle.canPlayAd(it)) {
                Vungle.playAd(it, AdConfig(), createPlaybackListener())
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * Only sets the flag checked in the helper callbacks. It doesn't clear placementId or stop a
     * Vungle load that has already started.
     */
    override fun unloadInternal() {
        destroyed = true
    }
}
