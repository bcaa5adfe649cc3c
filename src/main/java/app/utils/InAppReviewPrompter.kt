/*
 * Shows the Play in-app review dialog only when more than two days have passed since the last
 * successful review, or since install time if none is stored. Construction prefetches ReviewInfo
 * asynchronously when that interval allows, and showPrompt later launches the flow with it. A
 * successful launch stores the current time, logs the source and clears the pending source. From
 * then on, showPrompt and the pending-type accessors do nothing for this instance. Failures at
 * either stage are reported through AnalyticsUtils.
 */
package app.utils

import android.app.Activity
import android.content.Context
import app.analytics.AnalyticsUtils
import app.analytics.DrareRioAnalytics
import app.network.SettingsStore
import app.util.daysAgo
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Calendar

class InAppReviewPrompter(
    context: Context,
    private val analytics: DrareRioAnalytics,
    private val preferences: SettingsStore
) : ReviewPrompter {

    private val reviewManager: ReviewManager = ReviewManagerFactory.create(context)
    private var reviewInfo: ReviewInfo? = null
    private var pendingType: ReviewSource? = null
    private var flowFinished = false

    init {
        prefetchReviewInfo()
    }

    private fun prefetchReviewInfo() {
        if (shouldPrompt()) {
            // If the interval has not passed at construction, reviewInfo stays null for the life
            // of the instance. Later showPrompt calls then only report a launch failure.
            reviewManager.requestReviewFlow().addOnCompleteListener { request -> onReviewInfoReceived(request) }
        }
    }

    private fun onReviewInfoReceived(request: Task<*>) {
        when {
            request.isSuccessful -> {
                this@InAppReviewPrompter.reviewInfo = request.result as ReviewInfo
            }

            else -> AnalyticsUtils.reportReviewInfoFailure(request.exception)
        }
    }

    private fun markFlowDone() {
        this@InAppReviewPrompter.pendingType = null
        this@InAppReviewPrompter.flowFinished = true
    }

    // More than two days must have passed since the stored time (or the fallback time if none is stored).
    private fun shouldPrompt(): Boolean = (preferences.inAppReviewLastTime ?: preferences.installTime).daysAgo() > 2L

    private fun onReviewFlowFinished(type: ReviewSource, request: Task<*>) {
        when {
            request.isSuccessful -> {
                markFlowDone()
                val now = Calendar.getInstance()
                preferences.setInAppReviewLastTime(now)
                analytics.logAdType(type)
            }

            else -> AnalyticsUtils.reportReviewLaunchFailure(request.exception)
        }
    }

    override fun showPrompt(activity: Activity, type: ReviewSource) {
        if (!flowFinished && shouldPrompt()) {
            // This branch is also taken when showPrompt runs before the prefetch listener has
            // filled in reviewInfo.
            if (reviewInfo == null) AnalyticsUtils.reportReviewLaunchFailure(null)
            reviewInfo?.let { reviewManager.launchReviewFlow(activity, it).addOnCompleteListener { request -> onReviewFlowFinished(type, request) } }
        }
    }

    override fun getPendingType(): ReviewSource? {
        return if (!flowFinished) pendingType else null
    }

    override fun setPendingType(type: ReviewSource) {
        if (!flowFinished) {
            pendingType = type
        }
    }
}
