/*
 * Rates the show and keeps the rating state, the loader and the watch status in step with the
 * request. For a nonzero rating while NOT_WATCHING, it tells the user and switches the status to
 * WATCHING. After logging analytics it sends the rating. It then settles the rating state
 * depending on whether the given scope is still active.
 */
package ru.drarerio.app.ui.showhost.show

import app.analytics.AnalyticsTracker
import app.model.ShowWatchStatus
import app.result.Failure
import app.result.Success
import app.utils.ReviewSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.update

internal suspend fun ShowViewModel.SetShowRatingCoroutine(scope: CoroutineScope, rating: Float) {
    val currentState = uiState.value.toData()
    val oldRating = currentState?.userInfo?.userRatingBackup
    // Re-sending the stored rating, for example 4f when the backup is 4f, sends nothing and leaves
    // the loader alone. A null backup never equals the rating.
    if (oldRating == rating) return
    applyRatingState(rating = rating, _isRatingChanging = null, _trackDisabled = true, propagateToUi = null)
    // A rating of 0f skips this step, so clearing a rating never moves the show into WATCHING.
    if (currentState?.watchStatus == ShowWatchStatus.NOT_WATCHING &&
        rating != 0f
    ) {
        launchEmitEvent(ShowDialogEffect.ShowStatusChangedBecauseOfRating(ShowWatchStatus.NOT_WATCHING))
        setWatchStatusDelegate(
            watchStatus = ShowWatchStatus.WATCHING,
            rateAfterWatch = false,
            isDeactivateIgnore = false,
        )
    }
    topLoading.update { true }
    analytics.logRatingGiven(rating = rating, screenName = "tv_show")
    analytics.analytics.trackVideoOpen(AnalyticsTracker.ContentType.VideoType.SHOW, showId, "tv_show")
    applyRatingState(rating = rating, _isRatingChanging = null, _trackDisabled = true, propagateToUi = null)
    return when (val result = manageRepository.rateShow(showId, rating)) {
        is Success -> {
            // If the scope was cancelled during the request, the state still settles, but tracking
            // is not re-enabled.
            if (scope.isActive) {
                when (rating) {
                    // Only an exact 5f queues an in-app review request.
                    5f -> inAppReviewHelper.setPendingType(ReviewSource.RATE_FIVE_STAR_SHOW)
                }
                applyRatingState(
                    rating = null,
                    _isRatingChanging = rating,
                    _trackDisabled = false,
                    propagateToUi = null,
                )
            } else {
                applyRatingState(
                    rating = null,
                    _isRatingChanging = rating,
                    _trackDisabled = null,
                    propagateToUi = null,
                )
            }
            Unit
        }
        is Failure -> {
            // An error dialog appears only while the scope is active. Otherwise the loading flag
            // update gets null instead of false.
            if (scope.isActive) {
                launchEmitEvent(ShowDialogEffect.Error(result.error))
                updateRatingLoading(newIsRatingChanging = false)
            } else {
                updateRatingLoading(newIsRatingChanging = null)
            }
        }
    }.also {
        // If the scope is cancelled, this throws CancellationException, so the top loader stays
        // on.
        scope.ensureActive()
        topLoading.update { false }
    }
}
