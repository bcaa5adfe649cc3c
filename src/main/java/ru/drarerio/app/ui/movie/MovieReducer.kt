/*
 * Turns each MovieIntent and the current ContentState of a movie details screen into the next
 * ContentState, without doing any work itself. Work requests for loading, rating, watch status,
 * emotions, watch count and notes go out through sideEffectListener as MovieAction values. One-off
 * UI events such as dialogs, snackbars and errors go out through eventListener as MovieEffect
 * values. Most user edits are optimistic: the user intent sets a changing or loading flag, and
 * often the new value, then emits an action. The matching Success or Failure intent clears the
 * flag and either commits the value or rolls back from userRatingBackup, emotionsBackup or
 * noteItemDeleted. Only the load intents move between FirstLoading, FirstLoadingFailure and Data;
 * every other intent acts only on Data and returns any other state as it is.
 */
package ru.drarerio.app.ui.movie

import movie.details.state.ContentState
import movie.details.state.ToolbarState
import app.model.MovieWatchStatus
import app.content.ImageCategory
import app.content.ImageSize
import app.content.ImageUrlBuilder
import kotlinx.collections.immutable.toImmutableList
import app.mvi.Reducer
import app.analytics.DrareRioAnalytics
import app.ui.model.applySelection

/**
 * Holds no state of its own: everything arrives in the state argument and leaves as the return
 * value, and callbacks are the only other output.
 */
internal object MovieReducer : Reducer<MovieIntent, ContentState, MovieEffect, MovieAction> {

    /**
     * Effects and actions are fired synchronously from inside the branches before the new state is
     * returned. The analytics parameter takes a block that receives DrareRioAnalytics, so the
     * reducer never holds an analytics object itself.
     */
    override suspend fun reduce(
        action: MovieIntent,
        state: ContentState,
        sideEffectListener: (MovieAction) -> Unit,
        eventListener: (MovieEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): ContentState {
        // Casts both arguments unchecked. It is called only from the OnEmotionButtonClick branch
        // with a Data state, where both casts hold; any other call would throw ClassCastException
        // when the block runs.
        fun trackAction(state: ContentState, action: MovieIntent) {
            // The lambda parameter shadows the outer analytics function. Inside it,
            // trackFavoriteToggle is called on the analytics property of the received
            // DrareRioAnalytics with the content id and the action's select flag.
            analytics { analytics ->
                action as MovieIntent.OnEmotionButtonClick
                state as ContentState.Data
                analytics.analytics.trackFavoriteToggle(state.contentId, action.select)
            }
        }
        // This when is the returned expression and has no else branch, so every MovieIntent case
        // must be listed here or the code does not compile.
        return when (action) {
            is MovieIntent.Load -> {
                // With no data on screen yet, any reload is treated as a first load.
                when (state) {
                    is ContentState.FirstLoading,
                    is ContentState.FirstLoadingFailure -> {
                        // The requested action.type is ignored here and FirstLoad is always sent,
                        // because there is no data to refresh silently or by swipe.
                        sideEffectListener(MovieAction.Load(RefreshMode.FirstLoad))
                        // Retrying from FirstLoadingFailure drops the stored error and shows the
                        // loading state again, keeping the same contentId.
                        ContentState.FirstLoading(state.contentId)
                    }
                    is ContentState.Data -> {
                        // With data shown, the requested mode is forwarded unchanged to the
                        // side-effect handler.
                        sideEffectListener(MovieAction.Load(action.type))
                        // The mode decides what the user sees during the load. FirstLoad discards
                        // the data and returns to FirstLoading, SilentRefresh keeps the state as
                        // it is, and SwipeToRefresh only turns on the pull indicator.
                        when (action.type) {
                            RefreshMode.FirstLoad -> ContentState.FirstLoading(state.contentId)
                            RefreshMode.SilentRefresh -> state
                            RefreshMode.SwipeToRefresh -> state.copy(isSwipeToRefreshLoading = true)
                        }
                    }
                }
            }
            is MovieIntent.LoadFailure -> {
                // How a load failure is shown depends on whether data is already on screen.
                when (state) {
                    is ContentState.FirstLoading -> {
                        // A failed first load becomes the full-screen failure state, carrying the
                        // error and the same contentId.
                        ContentState.FirstLoadingFailure(contentId = state.contentId, error = action.error)
                    }
                    is ContentState.FirstLoadingFailure -> {
                        // A repeated failure only replaces the stored error.
                        state.copy(error = action.error)
                    }
                    is ContentState.Data -> {
                        // With data on screen, the failure never replaces the data. At most an
                        // Error effect is emitted, depending on the mode that failed.
                        when (action.type) {
                            // A FirstLoad failure that arrives while Data is shown leaves the
                            // state unchanged and emits no effect.
                            RefreshMode.FirstLoad -> state
                            RefreshMode.SilentRefresh -> {
                                // A failed background refresh is reported through an Error effect
                                // while the current data stays visible.
                                eventListener(MovieEffect.Error(action.error))
                                state
                            }
                            // A failed swipe refresh also turns the pull indicator off, so it
                            // cannot stay spinning.
                            RefreshMode.SwipeToRefresh -> {
                                eventListener(MovieEffect.Error(action.error))
                                state.copy(isSwipeToRefreshLoading = false)
                            }
                        }
                    }
                }
            }
            is MovieIntent.NewDataFromLoad -> {
                // Loaded data either builds the first Data state or is merged into the existing
                // one.
                when (state) {
                    is ContentState.FirstLoading,
                    is ContentState.FirstLoadingFailure -> {
                        // Builds the first Data state from scratch. The toolbar title comes from
                        // the loaded data, the toolbar starts hidden, and the swipe indicator
                        // starts off.
                        ContentState.Data(
                            contentId = state.contentId,
                            toolbarState = ToolbarState(title = action.data.title, isVisible = false),
                            listState = ContentState.Data.ListState(data = action.data),
                            isAddedToList = action.isAddedToList,
                            isSwipeToRefreshLoading = false
                        )
                    }
                    is ContentState.Data -> {
                        // Merges a refresh into existing Data. Most fields come from the new data,
                        // but the user's links expansion toggle is carried over so a refresh does
                        // not collapse it. emotionsBackup always takes the server list, so a later
                        // OnSetEmotionsFailure rolls back to what the server last returned.
                        state.copy(
                            listState = state.listState.copy(
                                data = action.data.copy(
                                    isDefaultLinksExpanded = state.listState.data.isDefaultLinksExpanded,
                                    emotions = if (state.listState.data.isEmotionsLoading) {
                                        // An emotions request is still in flight, so the
                                        // optimistic local selection is kept instead of being
                                        // overwritten by server data that may predate it.
                                        state.listState.data.emotions
                                    } else {
                                        // No emotions request is pending, so the server's emotions
                                        // are shown.
                                        action.data.emotions
                                    },
                                    emotionsBackup = action.data.emotions,
                                )
                            ),
                            isAddedToList = action.isAddedToList,
                            isSwipeToRefreshLoading = false
                        )
                    }
                }
            }
            is MovieIntent.SetRating -> {
                // Optimistic rating change, confirmed by SetRatingSuccess or rolled back by
                // SetRatingFailure.
                when (state) {
                    is ContentState.Data -> {
                        // Compares against userRatingBackup, the last confirmed rating, not the
                        // displayed one. For example, with backup 7F, choosing 7F again does
                        // nothing and sends no action, even while a different rating is being
                        // shown.
                        val previousRating = state.listState.data.userInfo?.userRatingBackup
                        if (previousRating == action.userRating) {
                            state
                        } else {
                            // The current watch status is sent along with the new rating.
                            sideEffectListener(MovieAction.SetRating(action.userRating, state.listState.data.watchStatus))
                            // Shows the new rating at once and marks the request pending. Watch
                            // count changes are disabled until Success or Failure sets
                            // isChangeAvailable again. If userInfo is null, it stays null and no
                            // rating is shown.
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        isRatingChanging = true,
                                        userInfo = state.listState.data.userInfo?.copy(userRating = action.userRating),
                                        watchCount = state.listState.data.watchCount.copy(isChangeAvailable = false)
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            // Toggles description expansion. When there is no description item, the intent is
            // ignored.
            MovieIntent.ExpandOrCollapseDescription -> {
                when (state) {
                    is ContentState.Data -> {
                        val description = state.listState.data.descriptionItem
                        if (description == null) {
                            state
                        } else {
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        descriptionItem = description.copy(isExpanded = !description.isExpanded)
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            // Toggles the expansion of the default online links. NewDataFromLoad carries this flag
            // over on refresh.
            MovieIntent.ExpandOrCollapseOnlineLinks -> {
                when (state) {
                    is ContentState.Data -> {
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isDefaultLinksExpanded = !state.listState.data.isDefaultLinksExpanded
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.HandleEllipsizeResult -> {
                // Applies the layout's report of whether the description text had to be cut short.
                when (state) {
                    is ContentState.Data -> {
                        // Only the description block of the same type reacts to the layout result
                        if (action.item.type != state.listState.data.descriptionItem?.type) {
                            state
                        } else {
                            val description = state.listState.data.descriptionItem!!
                            // Text that fits is marked expanded so it is never collapsed. Text
                            // that was cut keeps its previous expansion. For example,
                            // isEllipsized=false gives isExpanded=true, while isEllipsized=true
                            // with isExpanded=false keeps it false.
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        descriptionItem = description.copy(
                                            isExpanded = !action.isEllipsized || description.isExpanded,
                                            isEllipsized = action.isEllipsized
                                        )
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            is MovieIntent.SetRatingSuccess -> {
                // A confirmed rating commits the value and may also change the watch status.
                when (state) {
                    is ContentState.Data -> {
                        val watchStatus = state.listState.data.watchStatus
                        val watchCount = state.listState.data.watchCount.count
                        // WATCHED and NOT_WATCHED both become WATCHED. WILL_WATCH becomes WATCHED
                        // only for a real rating: with 8F it becomes WATCHED, while with null or
                        // 0F (a cleared rating) it stays WILL_WATCH.
                        val newWatchStatus = when (watchStatus) {
                            MovieWatchStatus.WATCHED, MovieWatchStatus.NOT_WATCHED -> MovieWatchStatus.WATCHED
                            MovieWatchStatus.WILL_WATCH -> {
                                val userRating = action.userRating
                                if (userRating != null && userRating != 0F) {
                                    MovieWatchStatus.WATCHED
                                } else {
                                    MovieWatchStatus.WILL_WATCH
                                }
                            }
                        }
                        // Commits the rating, clears the pending flag and enables watch count
                        // changes only for WATCHED. A watched movie counts at least one view:
                        // count 0 becomes 1, and 3 stays 3. The rating and its backup both take
                        // the server value, so a later failed change rolls back to it.
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isRatingChanging = false,
                                    watchStatus = newWatchStatus,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isChangeAvailable = newWatchStatus == MovieWatchStatus.WATCHED,
                                        count = if (newWatchStatus == MovieWatchStatus.WATCHED) {
                                            watchCount.coerceAtLeast(1)
                                        } else {
                                            watchCount
                                        },
                                    ),
                                    userInfo = state.listState.data.userInfo?.copy(
                                        userRating = action.userRating,
                                        userRatingBackup = action.userRating
                                    )
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.SetRatingFailure -> {
                // A failed rating change reports the error and shows the confirmed
                // userRatingBackup again. Watch status is not touched, because SetRating never
                // changed it. Watch count changes are enabled again only if the current status is
                // WATCHED.
                when (state) {
                    is ContentState.Data -> {
                        val watchStatus = state.listState.data.watchStatus
                        eventListener(MovieEffect.Error(action.error))
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isRatingChanging = false,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isChangeAvailable = watchStatus == MovieWatchStatus.WATCHED
                                    ),
                                    userInfo = state.listState.data.userInfo?.copy(
                                        userRating = state.listState.data.userInfo?.userRatingBackup
                                    )
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.SetWatchStatus -> {
                // Requests a watch status change. The displayed status itself changes only in
                // SetWatchStatusSuccess.
                when (state) {
                    is ContentState.Data -> {
                        val previousWatchStatus = state.listState.data.watchStatus
                        // Choosing the current status again does nothing and sends no action.
                        if (previousWatchStatus == action.newWatchStatus) {
                            state
                        } else {
                            sideEffectListener(MovieAction.SetWatchStatus(action.newWatchStatus))
                            val currentRating = state.listState.data.userInfo?.userRating
                            val previousRating = state.listState.data.userInfo?.userRatingBackup
                            // The rating dialog is offered only when moving to WATCHED with no
                            // rating request pending and neither the shown nor the confirmed
                            // rating set, where null and 0F both count as unset. For example,
                            // current 0F with backup null opens it, while backup 8F does not.
                            if (action.newWatchStatus == MovieWatchStatus.WATCHED &&
                                !state.listState.data.isRatingChanging &&
                                (currentRating == null || currentRating == 0F) &&
                                (previousRating == null || previousRating == 0F)
                            ) {
                                // Opens the rating dialog with emotions collapsed. The current
                                // rating defaults to 0F, and the image URL is built from imageHash
                                // in the MOVIES category at a fixed size. This is the same dialog
                                // RatingBarClicked opens.
                                eventListener(
                                    MovieEffect.DisplaySetRatingDialog(
                                        currentRating = state.listState.data.userInfo?.userRating ?: 0F,
                                        emotions = state.listState.data.emotions,
                                        isEmotionsModeEnabled = false,
                                        imageUrl = ImageUrlBuilder.build(
                                            ImageCategory.MOVIES,
                                            ImageSize.SIZE_FIT_960_NORMAL,
                                            state.listState.data.imageHash
                                        ),
                                        blurhash = state.listState.data.blurhash,
                                        title = state.listState.data.title
                                    )
                                )
                            }
                            // Only the pending flag is set here. Watch count changes stay disabled
                            // until Success or Failure.
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        isWatchStatusChanging = true,
                                        watchCount = state.listState.data.watchCount.copy(isChangeAvailable = false)
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            is MovieIntent.SetWatchStatusSuccess -> {
                // A confirmed status change commits the new status and derives the watch count
                // from it.
                when (state) {
                    is ContentState.Data -> {
                        val previousWatchCount = state.listState.data.watchCount
                        // NOT_WATCHED resets the count to 0, WILL_WATCH keeps it, and WATCHED
                        // raises it to at least 1. For example, a previous count of 0 moving to
                        // WATCHED gives 1, and a count of 2 moving to NOT_WATCHED gives 0.
                        val watchCount = when (action.watchStatus) {
                            MovieWatchStatus.NOT_WATCHED -> 0
                            MovieWatchStatus.WILL_WATCH -> previousWatchCount.count
                            MovieWatchStatus.WATCHED -> previousWatchCount.count.coerceAtLeast(1)
                        }
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isWatchStatusChanging = false,
                                    watchStatus = action.watchStatus,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isChangeAvailable = action.watchStatus == MovieWatchStatus.WATCHED,
                                        count = watchCount,
                                    ),
                                    userInfo = if (action.watchStatus == MovieWatchStatus.NOT_WATCHED) {
                                        // Marking a movie not watched resets both the rating and
                                        // its backup to 0F, so a later SetRating of 0F is treated
                                        // as no change. A null userInfo stays null.
                                        state.listState.data.userInfo?.copy(
                                            userRating = 0F,
                                            userRatingBackup = 0F,
                                        )
                                    } else {
                                        state.listState.data.userInfo
                                    }
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.SetWatchStatusFailure -> {
                // A failed status change reports the error and only clears the pending flag, since
                // the status was never changed. Watch count changes are enabled again only if the
                // status is WATCHED.
                when (state) {
                    is ContentState.Data -> {
                        eventListener(MovieEffect.Error(action.error))
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isWatchStatusChanging = false,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isChangeAvailable = state.listState.data.watchStatus == MovieWatchStatus.WATCHED
                                    ),
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.OnSelectEmotionsResult -> {
                // Optimistically applies the emotion selection from the dialog. isEmotionsLoading
                // also makes NewDataFromLoad keep this local list until the request ends.
                when (state) {
                    is ContentState.Data -> {
                        // The new list is the current emotions with applySelection applied for the
                        // returned ids.
                        val emotions = state.listState.data.emotions.applySelection(action.emotionIds).toImmutableList()
                        // The action carries the ids of every entry marked isSelected in that new
                        // list.
                        sideEffectListener(
                            MovieAction.SetEmotions(emotions.filter { it.isSelected }.map { it.id })
                        )
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    emotions = emotions,
                                    isEmotionsLoading = true,
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.OnSetEmotionsSuccess -> {
                // On success, emotionsBackup becomes the current emotions with the
                // server-confirmed selectedIds applied, so any later rollback lands on the
                // confirmed selection. The displayed list is left as it is.
                when (state) {
                    is ContentState.Data -> {
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    emotionsBackup = state.listState.data.emotions
                                        .applySelection(action.selectedIds)
                                        .toImmutableList(),
                                    isEmotionsLoading = false,
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.OnSetEmotionsFailure -> {
                // On failure, the error is reported and the displayed emotions roll back to
                // emotionsBackup, which holds either the last loaded server list or the last
                // confirmed selection.
                when (state) {
                    is ContentState.Data -> {
                        eventListener(MovieEffect.Error(action.error))
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    emotions = state.listState.data.emotionsBackup,
                                    isEmotionsLoading = false,
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            // Opens the rating dialog with emotions collapsed; the state is returned unchanged.
            MovieIntent.RatingBarClicked -> {
                when (state) {
                    is ContentState.Data -> {
                        eventListener(
                            MovieEffect.DisplaySetRatingDialog(
                                currentRating = state.listState.data.userInfo?.userRating ?: 0F,
                                title = state.listState.data.title,
                                emotions = state.listState.data.emotions,
                                isEmotionsModeEnabled = false,
                                imageUrl = ImageUrlBuilder.build(
                                    ImageCategory.MOVIES,
                                    ImageSize.SIZE_FIT_960_NORMAL,
                                    state.listState.data.imageHash
                                ),
                                blurhash = state.listState.data.blurhash
                            )
                        )
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.OnEmotionButtonClick -> {
                // Analytics are tracked before the authorization check, so clicks from
                // unauthorized users are tracked too.
                when (state) {
                    is ContentState.Data -> {
                        trackAction(state, action)
                        if (action.isAuthorized) {
                            // With no userInfo or no rating, the dialog starts from 0F.
                            val currentRating = state.listState.data.userInfo?.userRating ?: 0F
                            // Emotions are shown expanded once the movie is rated or has a selected emotion
                            val isEmotionsExpanded = currentRating != 0F ||
                                state.listState.data.emotions.any { it.isSelected }
                            // The dialog opens in emotions mode only if the flag above is set. For
                            // example, rating 0F with nothing selected opens it in plain rating
                            // mode, while rating 6F opens it in emotions mode.
                            eventListener(
                                MovieEffect.DisplaySetRatingDialog(
                                    currentRating = currentRating,
                                    emotions = state.listState.data.emotions,
                                    isEmotionsModeEnabled = isEmotionsExpanded,
                                    imageUrl = ImageUrlBuilder.build(
                                        ImageCategory.MOVIES,
                                        ImageSize.SIZE_FIT_960_NORMAL,
                                        state.listState.data.imageHash
                                    ),
                                    blurhash = state.listState.data.blurhash,
                                    title = state.listState.data.title
                                )
                            )
                        } else {
                            // Unauthorized users get the authorization dialog instead of the
                            // rating dialog.
                            eventListener(MovieEffect.DisplayAuthorizationDialog)
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.WatchStatusButtonClicked -> {
                // Opens the watch status picker for authorized users. canRate is passed through to
                // the dialog.
                when (state) {
                    is ContentState.Data -> {
                        if (action.isAuthorized) {
                            // While a status change, rating change or watch count change is
                            // pending, the click is dropped with no effect. Rewatch also sets
                            // isWatchStatusChanging, so it blocks the picker as well.
                            if (!state.listState.data.isWatchStatusChanging && !state.listState.data.isRatingChanging) {
                                eventListener(
                                    MovieEffect.DisplaySelectWatchStatusDialog(
                                        currentWatchStatus = state.listState.data.watchStatus,
                                        canRate = state.listState.data.canRate
                                    )
                                )
                            }
                        } else {
                            eventListener(MovieEffect.DisplayAuthorizationDialog)
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.AddToListMenuButtonClicked -> {
                // Authorized users get the add-to-list dialog, others the authorization dialog;
                // the state is unchanged either way.
                when (state) {
                    is ContentState.Data -> {
                        if (action.isAuthorized) {
                            eventListener(MovieEffect.DisplayAddToListDialog)
                        } else {
                            eventListener(MovieEffect.DisplayAuthorizationDialog)
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.NewIsAddedToListData -> {
                // Only the in-list flag is updated; nothing else in the Data state changes.
                when (state) {
                    is ContentState.Data -> state.copy(isAddedToList = action.isAddedToList)
                    else -> state
                }
            }
            is MovieIntent.RewatchSuccess -> {
                // Takes the server's count and watch date and clears both flags that Rewatch set.
                when (state) {
                    is ContentState.Data -> {
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isWatchStatusChanging = false,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isLoading = false,
                                        count = action.newWatchCount,
                                        watchDate = action.watchDate,
                                    )
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.RewatchFailure -> {
                // Reports the error and clears the loading flags. There is nothing to roll back,
                // because Rewatch never changed the count.
                when (state) {
                    is ContentState.Data -> {
                        eventListener(MovieEffect.Error(action.error))
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    isWatchStatusChanging = false,
                                    watchCount = state.listState.data.watchCount.copy(
                                        isLoading = false
                                    )
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.Rewatch -> {
                when (state) {
                    is ContentState.Data -> {
                        // Requesting the count already shown does nothing. For example, a count of
                        // 2 with newWatchCount 2 returns the state unchanged and sends no action.
                        if (state.listState.data.watchCount.count == action.newWatchCount) {
                            state
                        } else {
                            // Only loading flags change here. The count itself is replaced when
                            // RewatchSuccess delivers the server value.
                            sideEffectListener(MovieAction.Rewatch(action.newWatchCount))
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        isWatchStatusChanging = true,
                                        watchCount = state.listState.data.watchCount.copy(
                                            isLoading = true
                                        )
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            is MovieIntent.OnRewatchButtonClicked -> {
                when (state) {
                    is ContentState.Data -> {
                        // Pro users get the watch-count dialog with the current count.
                        // Everyone else gets the pro-required dialog.
                        eventListener(
                            if (action.isPro) {
                                // Pro users get a dialog that starts from the current watch count
                                // and carries the isFemale flag from the data.
                                MovieEffect.RewatchDialog(
                                    initialWatchCount = state.listState.data.watchCount.count,
                                    isFemale = state.listState.data.isFemale
                                )
                            } else {
                                MovieEffect.RequiredProForChangeWatchCountDialog
                            }
                        )
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.OnWriteNoteButtonClick -> {
                // Authorized users get the note editor, others the authorization dialog; the state
                // is unchanged either way.
                when (state) {
                    is ContentState.Data -> {
                        if (action.isAuthorized) {
                            eventListener(MovieEffect.DisplayWriteNoteDialog)
                        } else {
                            eventListener(MovieEffect.DisplayAuthorizationDialog)
                        }
                        state
                    }
                    else -> state
                }
            }
            MovieIntent.OnDeleteNoteClick -> {
                when (state) {
                    is ContentState.Data -> {
                        // Without a note on screen there is nothing to delete, and no action is
                        // sent.
                        val note = state.listState.data.noteItem
                        if (note == null) {
                            state
                        } else {
                            // The note leaves the list at once and is kept in noteItemDeleted, so
                            // the restore snackbar can bring it back.
                            sideEffectListener(MovieAction.DeleteNote(note.id))
                            state.copy(
                                listState = state.listState.copy(
                                    data = state.listState.data.copy(
                                        noteItem = null,
                                        noteItemDeleted = note
                                    )
                                )
                            )
                        }
                    }
                    else -> state
                }
            }
            // noteItemDeleted stays set after a successful delete, so the restore snackbar, and
            // the restore intents after it, still have the note to send.
            MovieIntent.DeleteNoteSuccess -> {
                when (state) {
                    is ContentState.Data -> {
                        val deletedNote = state.listState.data.noteItemDeleted
                        if (deletedNote != null) {
                            eventListener(MovieEffect.DisplayRestoreNoteSnackbar(deletedNote))
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.DeleteNoteFailure -> {
                // If noteItemDeleted is null, the current noteItem is kept. In both cases
                // noteItemDeleted is cleared, so a later restore request sends nothing.
                when (state) {
                    is ContentState.Data -> {
                        eventListener(MovieEffect.Error(action.error))
                        // The note was not deleted, so it goes back into the list.
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    noteItem = state.listState.data.noteItemDeleted ?: state.listState.data.noteItem,
                                    noteItemDeleted = null
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            // Both restore and retry send the same request from noteItemDeleted. No pending flag
            // is set, so each click while a note is pending sends another request.
            MovieIntent.OnRestoreButtonClick,
            MovieIntent.OnRetryRestoreButtonClick -> {
                when (state) {
                    is ContentState.Data -> {
                        val deletedNote = state.listState.data.noteItemDeleted
                        if (deletedNote != null) {
                            sideEffectListener(MovieAction.RestoreNote(deletedNote.id, deletedNote.text))
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.RestoreNoteSuccess -> {
                // The restored note comes back under the id the server assigned. If
                // noteItemDeleted is already null, noteItem becomes null. noteItemDeleted is
                // cleared, so further restore clicks send nothing.
                when (state) {
                    is ContentState.Data -> {
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    noteItem = state.listState.data.noteItemDeleted?.copy(id = action.id),
                                    noteItemDeleted = null
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
            is MovieIntent.RestoreNoteFailure -> {
                when (state) {
                    is ContentState.Data -> {
                        val deletedNote = state.listState.data.noteItemDeleted
                        // With nothing pending restore, the failure is dropped silently.
                        if (deletedNote != null) {
                            // The note stays in noteItemDeleted, and the effect carries it so the
                            // UI can retry.
                            eventListener(MovieEffect.DisplayRestoreFailureSnackbar(action.error, deletedNote))
                        }
                        state
                    }
                    else -> state
                }
            }
            is MovieIntent.OnSaveNoteSuccess -> {
                // The saved note is replaced by the noteItem carried in the action.
                when (state) {
                    is ContentState.Data -> {
                        // Clearing noteItemDeleted here means a restore requested after the note
                        // was replaced brings nothing back.
                        state.copy(
                            listState = state.listState.copy(
                                data = state.listState.data.copy(
                                    noteItem = action.noteItem,
                                    noteItemDeleted = null
                                )
                            )
                        )
                    }
                    else -> state
                }
            }
        }
    }
}
