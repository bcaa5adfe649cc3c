/*
 * Reduces episode-screen actions into a new UnwatchedState, moving between FirstLoading, Failure
 * and Data. reduce branches on the action type. Work that must happen outside the reducer is
 * requested through sideEffectListener while the new state is being computed. That work includes
 * loading, checking or rating episodes, dialogs, snackbars and count updates. Edits to one or
 * several episodes go through updateEpisodeState or updateEpisodesState, which rebuild the
 * matching show's episode list with updateEpisodesInList and re-run updatedByFilters on the screen
 * data. Checking and rating are optimistic: an episode is first put into loading, then a Success
 * action settles or removes it, and a Failure action rolls the loading flag (and rating) back.
 */
package app.episodes

import app.analytics.DrareRioAnalytics
import app.mvi.Reducer
import app.ui.fragment.mapNotNullParallel
import mvi.UnwatchedSideEffect
import app.ui.model.UnwatchedEpisodeItem

/**
 * Holds no fields: all screen state arrives as the state parameter and leaves as the return value.
 */
object UnwatchedReducer : Reducer<EpisodesAction, UnwatchedState, EpisodesEffect, UnwatchedSideEffect> {

    /**
     * Returns the state that replaces `state`. Any side effect for an action is emitted before
     * that state is returned.
     */
    override suspend fun reduce(
        action: EpisodesAction,
        state: UnwatchedState,
        sideEffectListener: (UnwatchedSideEffect) -> Unit,
        eventListener: (EpisodesEffect) -> Unit,
        analytics: ((DrareRioAnalytics) -> Unit) -> Unit
    ): UnwatchedState {
        return when (action) {
            is EpisodesAction.Load -> {
                // Emitted unconditionally, so a load starts even when the branch below keeps the
                // state as it is.
                sideEffectListener(UnwatchedSideEffect.Load(action.type))
                when (action.type) {
                    // Resets any state, Data included, to FirstLoading, so the current shows are
                    // dropped and only query and filters survive.
                    LoadType.FirstLoad -> UnwatchedState.FirstLoading(
                        query = state.query,
                        filtersState = state.filtersState
                    )
                    // Only a Failure screen changes visibly. From Data or FirstLoading the screen
                    // keeps what it shows while the load runs.
                    LoadType.SilentRefresh -> {
                        when (state) {
                            is UnwatchedState.Failure -> UnwatchedState.FirstLoading(
                                query = state.query,
                                filtersState = state.filtersState
                            )
                            else -> state
                        }
                    }
                    // The spinner flag exists only on Data, so other states have nothing to
                    // refresh over.
                    LoadType.SwipeToRefresh -> {
                        when (state) {
                            is UnwatchedState.Data -> state.copy(isSwipeToRefreshLoading = true)
                            else -> state
                        }
                    }
                }
            }

            is EpisodesAction.LoadFailure -> {
                // How a failure is shown depends on whether there is content to keep.
                when (state) {
                    is UnwatchedState.Data -> {
                        // With a list on screen, the error goes out as a side effect instead of
                        // replacing the list, and the swipe spinner stops.
                        sideEffectListener(UnwatchedSideEffect.Error(action.error))
                        state.copy(isSwipeToRefreshLoading = false)
                    }
                    is UnwatchedState.Failure -> state
                    else -> {
                        // The error replaces a loading screen but keeps query and filters, so a
                        // later query or filter change can reload with them.
                        UnwatchedState.Failure(
                            query = state.query,
                            filtersState = state.filtersState,
                            error = action.error
                        )
                    }
                }
            }

            is EpisodesAction.NewDataFromLoad -> {
                when (state) {
                    is UnwatchedState.Data -> {
                        // Page and expansion are carried over by show id. Shows absent from the
                        // new load disappear, and new shows keep the values the load gave them.
                        val currentDataById = state.screenData.data.associateBy { it.show.id }
                        val newData = mapNotNullParallel(action.data) { newShow ->
                            val currentShow = currentDataById[newShow.show.id]
                            if (currentShow == null) {
                                newShow
                            } else {
                                // The page is clamped to the new range: a show on page 3 whose new
                                // last page is 1 lands on page 1.
                                newShow.copy(
                                    currentPage = currentShow.currentPage.coerceAtMost(newShow.pageCount),
                                    isExpanded = currentShow.isExpanded,
                                )
                            }
                        }
                        // Only the loaded fields are replaced; the existing query, filters and
                        // hideWatchedEpisodes stay, and filtering is rerun over the new list.
                        val updatedScreenData = state.screenData.copy(
                            data = newData,
                            bannerDefaultItem = action.bannerDefaultItem,
                            unwatchedMoviesCount = action.unwatchedMoviesCount,
                        ).updatedByFilters()
                        state.copy(isSwipeToRefreshLoading = false, screenData = updatedScreenData)
                    }
                    else -> {
                        // The first Data takes query and filters from the loading or failure
                        // state. hideWatchedEpisodes is read from the action only here; later
                        // loads keep the stored value.
                        val screenData = UnwatchedState.Data.UnwatchedScreenData(
                            data = action.data,
                            query = state.query,
                            filtersState = state.filtersState,
                            hideWatchedEpisodes = action.hideWatchedEpisodes,
                            bannerDefaultItem = action.bannerDefaultItem,
                            unwatchedMoviesCount = action.unwatchedMoviesCount,
                        ).updatedByFilters()
                        UnwatchedState.Data(false, false, screenData)
                    }
                }
            }

            is EpisodesAction.NewFiltersState -> {
                // Equal filters return the same state, so repeated emissions neither refilter nor
                // reload.
                if (action.filtersState == state.filtersState) {
                    state
                } else {
                    // This when has no else, so these three cases cover every UnwatchedState. In
                    // FirstLoading the new filters are only stored; NewDataFromLoad reads them
                    // from the state when it builds the screen data.
                    when (state) {
                        is UnwatchedState.Data -> state.copy(
                            screenData = state.screenData.copy(filtersState = action.filtersState).updatedByFilters()
                        )
                        is UnwatchedState.Failure -> {
                            // A failed screen retries with a fresh first load under the new
                            // filters.
                            sideEffectListener(UnwatchedSideEffect.Load(LoadType.FirstLoad))
                            UnwatchedState.FirstLoading(query = state.query, filtersState = action.filtersState)
                        }
                        is UnwatchedState.FirstLoading -> state.copy(filtersState = action.filtersState)
                    }
                }
            }

            is EpisodesAction.NewSearchQuery -> {
                // Same short-circuit as for filters: an unchanged query does nothing.
                if (action.query == state.query) {
                    state
                } else {
                    when (state) {
                        is UnwatchedState.Data -> state.copy(
                            screenData = state.screenData.copy(query = action.query).updatedByFilters()
                        )
                        is UnwatchedState.Failure -> {
                            // A failed screen retries with a fresh first load under the new query.
                            sideEffectListener(UnwatchedSideEffect.Load(LoadType.FirstLoad))
                            UnwatchedState.FirstLoading(query = action.query, filtersState = state.filtersState)
                        }
                        is UnwatchedState.FirstLoading -> state.copy(query = action.query)
                    }
                }
            }

            is EpisodesAction.NoOp -> {
                // NoOp still asks for the filters to be reset; only the state is left unchanged.
                sideEffectListener(UnwatchedSideEffect.ResetFilters)
                state
            }

            is EpisodesAction.OnCheckButtonClick -> {
                // Tapping an episode that is already checked changes nothing here.
                if (action.currentState.isChecked) {
                    state
                } else if (state !is UnwatchedState.Data) {
                    // Checked episodes returned above, so this branch runs only while the episode
                    // is loading, and isChecked is then sent as false.
                    state
                } else if (action.currentState.isLoading || action.currentState.isChecked) {
                    sideEffectListener(
                        UnwatchedSideEffect.CheckUncheckEpisodes(
                            showId = action.showId,
                            episodeIds = listOf(action.episodeId),
                            isChecked = !action.currentState.isLoading
                        )
                    )
                    // The episode is put into loading without recounting the show's unwatched
                    // episodes; that count is recomputed on CheckUncheckEpisodesSuccess.
                    state.updateEpisodeState(action.showId, action.episodeId, false) { it.markAsNotified() }
                } else {
                    // `return state` leaves reduce directly when the show is not in the list.
                    val show = state.screenData.data.firstOrNull { it.show.id == action.showId }
                        ?: return state
                    // Only episodes neither checked nor loading are visible here, so pending or
                    // checked episodes never count as earlier unchecked ones.
                    val episodes = show.episodes.filterVisible()
                    // Gives -1 when the tapped episode is checked, loading or not in this show.
                    val episodeIndex = episodes.indexOfFirst { it.episode.id == action.episodeId }
                    if (episodeIndex < 0) {
                        state
                    } else if (episodeIndex > 0) {
                        // Earlier visible episodes are still unchecked: ask before checking them too
                        val previousEpisodes = episodes.subList(0, episodeIndex)
                        // Example: visible [special S1, E1, E2, tapped E3] gives index 3, count 2
                        // and specialsCount 1. Nothing is marked until the dialog is confirmed.
                        val count = previousEpisodes.count { !it.episode.isSpecial }
                        val specialsCount = previousEpisodes.count { it.episode.isSpecial }
                        sideEffectListener(
                            UnwatchedSideEffect.DisplayCheckPreviousEpisodesDialog(
                                regularEpisodeCount = count,
                                showId = action.showId,
                                episodeId = action.episodeId,
                                specialEpisodeCount = specialsCount
                            )
                        )
                        state
                    } else {
                        // The tapped episode is the first visible one, so it is checked without a
                        // dialog. isLoading is false here, so isChecked is sent as true.
                        sideEffectListener(
                            UnwatchedSideEffect.CheckUncheckEpisodes(
                                showId = action.showId,
                                episodeIds = listOf(action.episodeId),
                                isChecked = !action.currentState.isLoading
                            )
                        )
                        state.updateEpisodeState(action.showId, action.episodeId, false) { it.markAsNotified() }
                    }
                }
            }

            is EpisodesAction.CheckUncheckEpisodesSuccess -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // A snackbar appears only for batches. Example: confirming the dialog for 3
                    // episodes reports 3, while a single check stays silent.
                    if (action.episodeIds.size > 1) {
                        sideEffectListener(UnwatchedSideEffect.DisplayCheckEpisodesSuccessSnackbar(action.episodeIds.size))
                    }

                    // Passing true recounts the show's unwatched episodes from the updated list.
                    // When watched episodes are hidden, checked items come back as null and are
                    // removed.
                    val newState = updateEpisodesState(state, action.showId, action.episodeIds, true) {
                        it.applyUnwatchedFilter(state, action)
                    }
                    // Reports the screen-wide episodeCount after filters were reapplied, so it
                    // matches what is displayed.
                    sideEffectListener(UnwatchedSideEffect.UpdateUnwatchedEpisodesCount(newState.screenData.episodeCount))

                    newState
                }
            }

            is EpisodesAction.CheckUncheckEpisodesFailure -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Rolls back only the loading flag on the listed episodes. isChecked and the
                    // show's count stay as they were before the request.
                    updateEpisodesState(state, action.showId, action.episodeIds, false) { it.clearWatchedFlag() }
                }
            }

            is EpisodesAction.ExpandCollapseShow -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Only the tapped show toggles; every other show collapses and all return to the first page
                    val newData = mapNotNullParallel(state.screenData.data) {
                        // Example: A expanded and B collapsed. Tapping B gives A collapsed and B
                        // expanded; tapping A instead collapses both. Every show restarts at page
                        // 0.
                        it.copy(
                            currentPage = 0,
                            isExpanded = it.show.id == action.showId && !it.isExpanded
                        )
                    }
                    // Filters are reapplied because expansion and page change which episodes are
                    // visible.
                    val newScreenData = state.screenData.copy(data = newData).updatedByFilters()
                    state.copy(screenData = newScreenData)
                }
            }

            is EpisodesAction.OnCloseBannerClick -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // The banner is cleared only in state. The next NewDataFromLoad sets
                    // bannerDefaultItem from the action again, so it can return.
                    state.copy(screenData = state.screenData.copy(bannerDefaultItem = null))
                }
            }

            is EpisodesAction.RateEpisode -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // The new rating is shown before the server confirms it. userRatingBackup
                    // keeps the last confirmed value for RateEpisodeFailure to restore.
                    val newState = state.updateEpisodeState(action.showId, action.episodeId, false) { item ->
                        item.applyEpisodeProgressAndNotify(
                            action = action,
                            sideEffectListener = sideEffectListener,
                        )
                    }
                    newState
                }
            }

            is EpisodesAction.RateEpisodeSuccess -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Confirmed ratings recount the show's unwatched episodes, since a rated
                    // episode may now be checked or removed.
                    val newState = state.updateEpisodeState(action.showId, action.episodeId, true) {
                        it.applyProgressToEpisode(state, action)
                    }
                    // Reports the screen-wide count after the update and refilter.
                    sideEffectListener(UnwatchedSideEffect.UpdateUnwatchedEpisodesCount(newState.screenData.episodeCount))
                    newState
                }
            }

            is EpisodesAction.RateEpisodeFailure -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Restores the backed-up rating and ends loading, leaving isChecked unchanged.
                    state.updateEpisodeState(action.showId, action.episodeId, false) { it.resetEpisodeFlags() }
                }
            }

            is EpisodesAction.DialogCheckPreviousEpisodesConfirmClick -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // The episode range is rebuilt from current state, not from the counts the
                    // dialog showed, so episodes checked or loading in the meantime are skipped.
                    val show = state.screenData.data.firstOrNull { it.show.id == action.showId } ?: return state
                    val episodes = show.episodes.filterVisible()
                    val episodeIndex = episodes.indexOfFirst { it.episode.id == action.episodeId }
                    if (episodeIndex < 0) {
                        state
                    } else {
                        // This runs from the first visible episode through the tapped one. Items
                        // that are specials are included only when withSpecials is set.
                        val episodeIds = episodes.subList(0, episodeIndex + 1)
                            .filter { !it.episode.isSpecial || action.withSpecials }
                            .map { it.episode.id }
                        // One batch request. Example: visible [E1, special S1, tapped E2] with
                        // withSpecials false sends ids [E1, E2].
                        sideEffectListener(UnwatchedSideEffect.CheckUncheckEpisodes(action.showId, episodeIds, true))
                        // Episodes are only put into loading here. Their checked flag and the
                        // counts change on CheckUncheckEpisodesSuccess.
                        updateEpisodesState(state, action.showId, episodeIds, false) { it.markAsWatched() }
                    }
                }
            }

            is EpisodesAction.ShowEpisodeKey -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Searches all of the show's episodes, not just visible ones.
                    val episode = state.screenData.data.firstOrNull { it.show.id == action.showId }
                        ?.episodes
                        ?.firstOrNull { it.episode.id == action.episodeId }
                    // Checked or already loading episodes are ignored, so a repeated key press
                    // sends no second request.
                    if (episode != null && !episode.watchState.isChecked && !episode.watchState.isLoading) {
                        sideEffectListener(
                            UnwatchedSideEffect.CheckUncheckEpisodes(action.showId, listOf(action.episodeId), true)
                        )
                        // Put into loading like a tap; the unwatched count waits for the success
                        // action.
                        state.updateEpisodeState(action.showId, action.episodeId, false) { it.markAsSkipped() }
                    } else {
                        state
                    }
                }
            }

            is EpisodesAction.LoadMoreEpisodes -> {
                if (state !is UnwatchedState.Data) {
                    state
                } else {
                    // Moves the matching show to its next page of episodes when one is available
                    val newData = mapNotNullParallel(state.screenData.data) {
                        // The hasMorePages guard stops currentPage from advancing past the last
                        // page; other shows keep their page.
                        if (it.show.id == action.showId && it.hasMorePages) {
                            it.copy(currentPage = it.currentPage + 1)
                        } else {
                            it
                        }
                    }
                    state.copy(screenData = state.screenData.copy(data = newData).updatedByFilters())
                }
            }
        }
    }

    /**
     * Applies `action` to one episode of one show and returns new Data with filters reapplied.
     * Other shows pass through unchanged, and a null from `action` removes the episode.
     */
    private suspend fun UnwatchedState.Data.updateEpisodeState(
        showId: Int,
        episodeId: Int,
        updateUnwatchedEpisodesCount: Boolean,
        action: (UnwatchedEpisodeItem) -> UnwatchedEpisodeItem?
    ): UnwatchedState.Data {
        val screenData = screenData
        val newData = mapNotNullParallel(screenData.data) { show ->
            if (show.show.id != showId) {
                show
            } else {
                val newEpisodes = updateSingleEpisodeInList(
                    episodes = show.episodes,
                    episodeId = episodeId,
                    action = action,
                )
                // When asked, the count is taken from the list after `action`, so removed episodes
                // no longer count and loading ones still do.
                show.copy(
                    episodes = newEpisodes,
                    unwatchedEpisodesCount = if (updateUnwatchedEpisodesCount) {
                        newEpisodes.getUnwatchedCount()
                    } else {
                        show.unwatchedEpisodesCount
                    },
                )
            }
        }
        return copy(
            screenData = screenData.copy(data = newData).updatedByFilters(),
        )
    }

    /**
     * The batch form of updateEpisodeState: the same show and count handling, but with the state
     * passed in and `action` applied to every listed episode id.
     */
    private suspend fun updateEpisodesState(
        state: UnwatchedState.Data,
        showId: Int,
        episodeIds: List<Int>,
        updateUnwatchedEpisodesCount: Boolean,
        action: (UnwatchedEpisodeItem) -> UnwatchedEpisodeItem?
    ): UnwatchedState.Data {
        val screenData = state.screenData
        val newData = mapNotNullParallel(screenData.data) { show ->
            if (show.show.id != showId) {
                show
            } else {
                val newEpisodes = updateEpisodesInList(
                    episodes = show.episodes,
                    episodeIds = episodeIds,
                    action = action
                )
                show.copy(
                    episodes = newEpisodes,
                    unwatchedEpisodesCount = if (updateUnwatchedEpisodesCount) {
                        newEpisodes.getUnwatchedCount()
                    } else {
                        show.unwatchedEpisodesCount
                    },
                )
            }
        }

        return state.copy(screenData = screenData.copy(data = newData).updatedByFilters())
    }

    /**
     * Wraps the id in a one-element list, so single and batch updates share one matching rule.
     */
    private suspend fun updateSingleEpisodeInList(
        episodes: List<UnwatchedEpisodeItem>,
        episodeId: Int,
        action: (UnwatchedEpisodeItem) -> UnwatchedEpisodeItem?
    ): List<UnwatchedEpisodeItem> = updateEpisodesInList(episodes, listOf(episodeId), action)

    private suspend fun updateEpisodesInList(
        episodes: List<UnwatchedEpisodeItem>,
        episodeIds: List<Int>,
        action: (UnwatchedEpisodeItem) -> UnwatchedEpisodeItem?
    ): List<UnwatchedEpisodeItem> {
        // An item whose action returns null is dropped from the list. Ids map to themselves, so the lookup below matches only ids present in episodeIds.
        // Duplicate ids collapse, so each episode is updated at most once.
        val episodeIdsWithIndex = episodeIds.associateBy { episodeId -> episodeId }
        return mapNotNullParallel(episodes) { episodeItem ->
            val episodeId = episodeItem.episode.id
            // Example: ids [4, 7]. Episode 7 looks up 7 and `action` runs; episode 5 looks up
            // null, which differs from 5, so it is kept unchanged.
            if (episodeId == episodeIdsWithIndex[episodeId]) {
                action(episodeItem)
            } else {
                episodeItem
            }
        }
    }

    /**
     * Used after the previous-episodes dialog. It only starts loading; isChecked flips when
     * CheckUncheckEpisodesSuccess arrives.
     */
    private fun UnwatchedEpisodeItem.markAsWatched(): UnwatchedEpisodeItem {
        return copy(
            watchState = this.watchState.copy(isLoading = true),
        )
    }

    /**
     * Used for ShowEpisodeKey. It only sets loading, leaving isChecked for the success action.
     */
    private fun UnwatchedEpisodeItem.markAsSkipped(): UnwatchedEpisodeItem {
        return copy(
            watchState = this.watchState.copy(isLoading = true),
        )
    }

    /**
     * Used for tap checks. It only sets loading until the request's success or failure action.
     */
    private fun UnwatchedEpisodeItem.markAsNotified(): UnwatchedEpisodeItem {
        return copy(
            watchState = this.watchState.copy(isLoading = true),
        )
    }

    /**
     * Failure rollback for check requests: loading ends and isChecked keeps its pre-request value.
     */
    private fun UnwatchedEpisodeItem.clearWatchedFlag(): UnwatchedEpisodeItem {
        return copy(
            watchState = this.watchState.copy(isLoading = false),
        )
    }

    /**
     * userRatingBackup holds the last confirmed rating (written by applyProgressToEpisode), so the
     * optimistic rating from RateEpisode is undone.
     */
    private fun UnwatchedEpisodeItem.resetEpisodeFlags(): UnwatchedEpisodeItem {
        return copy(
            watchState = this.watchState.copy(isLoading = false),
            userRating = userRatingBackup,
        )
    }

    private fun UnwatchedEpisodeItem.applyProgressToEpisode(
        state: UnwatchedState.Data,
        action: EpisodesAction.RateEpisodeSuccess,
    ): UnwatchedEpisodeItem? {
        // When watched episodes are hidden, a confirmed nonzero rating returns null instead of an
        // updated copy.
        return when {
            // Rating 0 keeps isChecked; any other rating marks the episode checked. Loading ends
            // only if the shown rating still equals the confirmed one. Example: rate 3, then 5;
            // the success for 3 arrives while userRating is 5, so the episode stays loading for
            // the second request.
            state.screenData.hideWatchedEpisodes && action.rating != 0 -> null
            else -> copy(
                watchState = watchState.copy(
                    isLoading = if (userRating == action.rating) false else watchState.isLoading,
                    isChecked = if (action.rating == 0) watchState.isChecked else true,
                ),
                userRatingBackup = action.rating,
            )
        }
    }

    /**
     * Example: userRating 4 with action 4 gives newRating 0, while action 5 gives 5. The side
     * effect carries newRating, not action.rating.
     */
    private fun UnwatchedEpisodeItem.applyEpisodeProgressAndNotify(
        action: EpisodesAction.RateEpisode,
        sideEffectListener: (UnwatchedSideEffect) -> Unit,
    ): UnwatchedEpisodeItem {
        // Rating the episode again with the same value clears the rating
        val newRating = if (userRating != action.rating) action.rating else 0
        sideEffectListener(UnwatchedSideEffect.RateEpisode(action.showId, action.episodeId, newRating))
        return this.copy(
            watchState = if (!this.watchState.isChecked) {
                watchState.copy(isLoading = true)
            } else {
                this.watchState
            },
            userRating = newRating,
        )
    }

    private fun UnwatchedEpisodeItem.applyUnwatchedFilter(
        state: UnwatchedState.Data,
        action: EpisodesAction.CheckUncheckEpisodesSuccess,
    ): UnwatchedEpisodeItem? {
        return when {
            // Checked episodes are dropped when watched ones are hidden. Unchecks, or any check
            // while hidden is off, keep the item and set isChecked from the action.
            state.screenData.hideWatchedEpisodes && action.isChecked -> null
            else -> {
                this.copy(
                    watchState = this.watchState.copy(isLoading = false, isChecked = action.isChecked),
                )
            }
        }
    }

    private fun List<UnwatchedEpisodeItem>.getUnwatchedCount(): Int {
        // Episodes still loading count as unwatched until they are confirmed checked.
        return this.count { !it.watchState.isChecked }
    }

    private fun List<UnwatchedEpisodeItem>.filterVisible(): List<UnwatchedEpisodeItem> {
        // Defines which episodes a tap or dialog may treat as earlier unchecked episodes: neither
        // checked nor awaiting a response.
        return filter { !it.watchState.isChecked && !it.watchState.isLoading }
    }
}
