/*
 * Turns each NewsArticleAction into the next NewsArticleState, moving between Loading, Failure and
 * Data and asking the host for work through sideEffectListener. The first load stays in Loading
 * and asks for cached data, while later reloads keep the shown content and only raise a spinner
 * flag. An emotion tap updates the list at once and asks for it to be saved. emotionsBackup holds
 * the last confirmed list, so a failed save can roll back to it. eventListener is not called by
 * this reducer.
 */
package ru.drarerio.app.ui.navigation.newsarticle

import app.analytics.DrareRioAnalytics
import kotlinx.collections.immutable.toImmutableList
import app.mvi.Reducer
import app.ui.model.ContentId
import app.ui.model.applySelection
import app.ui.model.toggleEmotion

object NewsArticleReducer : Reducer<
        NewsArticleAction,
        NewsArticleState,
        NewsArticleEvent,
        NewsArticleEffect> {

    override suspend fun reduce(
        action: NewsArticleAction,
        state: NewsArticleState,
        sideEffectListener: (NewsArticleEffect) -> Unit,
        eventListener: (NewsArticleEvent) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): NewsArticleState {

        return when (action) {
            is NewsArticleAction.Load -> when (state) {
                NewsArticleState.Loading -> {
                    // First load: the state stays Loading and data is requested with fromCache =
                    // true.
                    sideEffectListener(
                        NewsArticleEffect.Load(fromCache = true)
                    )
                    state
                }

                is NewsArticleState.Data ->
                    state.copy(
                        isTopLoading = !action.bySwipeToRefresh,
                        isSwipeToRefreshLoading = action.bySwipeToRefresh,
                    ).apply {
                        // apply runs on the new copy, so the effect is sent and the copy with its
                        // loading flags is returned; for example, bySwipeToRefresh = true gives
                        // isTopLoading = false and isSwipeToRefreshLoading = true.
                        sideEffectListener(
                            NewsArticleEffect.Load(fromCache = false)
                        )
                    }

                is NewsArticleState.Failure -> {
                    // A retry after a failure skips the cache and returns to the full-screen
                    // Loading state.
                    sideEffectListener(
                        NewsArticleEffect.Load(fromCache = false)
                    )

                    NewsArticleState.Loading
                }
            }

            is NewsArticleAction.LoadFailure -> when (state) {
                is NewsArticleState.Data -> {
                    // Content already on screen is kept; the error goes out as a one-off effect
                    // and both spinners stop.
                    sideEffectListener(
                        NewsArticleEffect.Error(action.error)
                    )

                    state.copy(isTopLoading = false, isSwipeToRefreshLoading = false)
                }

                is NewsArticleState.Failure ->
                    state.copy(error = action.error)

                // Only a first load with nothing shown becomes a Failure state.
                NewsArticleState.Loading ->
                    NewsArticleState.Failure(action.error)
            }

            is NewsArticleAction.LoadSuccess -> when (state) {

                is NewsArticleState.Data ->
                    state.copy(
                        newsArticle = action.newsArticle,
                        relatedNews = action.relatedNews,
                        emotions = if (state.isEmotionsLoading) {
                            // A save of emotions is still pending, so the optimistic list the user
                            // sees is kept rather than replaced by server data, while the backup
                            // still takes the fresh list.
                            state.emotions
                        } else {
                            action.emotions
                        },
                        emotionsBackup = action.emotions,
                        isTopLoading = false,
                        isSwipeToRefreshLoading = false,
                        isEmotionsLoading = state.isEmotionsLoading
                    )

                is NewsArticleState.Failure,
                NewsArticleState.Loading ->
                    NewsArticleState.Data(
                        newsArticle = action.newsArticle,
                        relatedNews = action.relatedNews,
                        emotions = action.emotions,
                        emotionsBackup = action.emotions,
                        isTopLoading = false,
                        isSwipeToRefreshLoading = false,
                        isEmotionsLoading = false
                    )
            }

            is NewsArticleAction.OnEmotionButtonClick -> when (state) {
                is NewsArticleState.Data -> {
                    // Tracked before the authorization check, so taps by signed-out users are
                    // recorded too.
                    analytics { it.sendEmotionEvent(action, state, remove = false) }

                    if (action.isAuthorized) {
                        // The toggled list is shown at once, and the effect carries the ids of
                        // every emotion selected after the toggle, not just the tapped one.
                        val updated = state.emotions.toggleEmotion(action.id).toImmutableList()

                        sideEffectListener(
                            NewsArticleEffect.SetEmotions(
                                updated.filter { uiEmotion -> uiEmotion.isSelected }.map { uiEmotion -> uiEmotion.id }
                            )
                        )

                        // isEmotionsLoading stays true until OnSetEmotionsSuccess or
                        // OnSetEmotionsFailure arrives, and meanwhile keeps LoadSuccess from
                        // overwriting the optimistic list.
                        state.copy(emotions = updated, isEmotionsLoading = true)
                    } else {
                        sideEffectListener(
                            NewsArticleEffect.OpenAuthorization
                        )

                        // Signed-out taps leave the state unchanged and only open authorization.
                        state
                    }
                }

                is NewsArticleState.Failure -> state
                // No emotion list exists outside Data, so taps are ignored there.
                NewsArticleState.Loading -> state
            }

            is NewsArticleAction.OnSetEmotionsFailure -> when (state) {
                is NewsArticleState.Data -> state.copy(
                    emotions = state.emotionsBackup,
                    isEmotionsLoading = false
                )

                is NewsArticleState.Failure -> state
                // Outside Data there is no list to roll back or confirm, so save results are
                // dropped.
                NewsArticleState.Loading -> state
            }

            is NewsArticleAction.OnSetEmotionsSuccess -> when (state) {
                is NewsArticleState.Data ->
                    state.copy(
                        emotionsBackup = state.emotions.applySelection(action.selectedIds).toImmutableList(),
                        isEmotionsLoading = false
                    )

                is NewsArticleState.Failure -> state
                NewsArticleState.Loading -> state
            }
        }
    }

    /**
     * Reports the tapped emotion for the article, identified as NEWS content; remove is passed on
     * as fromEmotionsDialog.
     */
    private fun DrareRioAnalytics.sendEmotionEvent(
        action: NewsArticleAction.OnEmotionButtonClick,
        state: NewsArticleState.Data,
        remove: Boolean
    ) {
        analytics.trackEmotionSelect(
            emotionId = action.id,
            contentId = ContentId(
                id = state.newsArticle.id,
                type = ContentId.ContentType.NEWS
            ),
            select = action.select,
            fromEmotionsDialog = remove
        )
    }
}
