/*
 * One-off signals to the UI: an error to show over existing content, or a list index to scroll to.
 */
package ru.drarerio.app.ui.newtitles

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface NewTitlesEvent : UiEffect {
    data class Error(val error: GenericError) : NewTitlesEvent
    data class ScrollToContent(val index: Int) : NewTitlesEvent
}
