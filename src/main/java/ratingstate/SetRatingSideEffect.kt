package ratingstate

import app.mvi.Action

/**
 * Side effects of the rate-and-pick-emotions sheet; its reducer requests none.
 */
sealed interface SetRatingSideEffect : Action
