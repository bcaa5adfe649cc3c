/*
 * Emitted by TrendsReducer whenever it handles a Load action.
 */
package ru.drarerio.app.ui.trends

import app.mvi.Action

sealed interface TrendsEffect : Action {
    data object Load : TrendsEffect
}
