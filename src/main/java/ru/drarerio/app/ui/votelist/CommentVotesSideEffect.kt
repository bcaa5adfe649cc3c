package ru.drarerio.app.ui.votelist

import app.mvi.Action

/**
 * Side effects of CommentVotesReducer; the reducer requests none.
 */
sealed interface CommentVotesSideEffect : Action
