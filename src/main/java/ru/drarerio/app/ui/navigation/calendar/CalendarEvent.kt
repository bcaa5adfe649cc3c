package ru.drarerio.app.ui.navigation.calendar

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface CalendarEvent : UiEffect {
    /**
     * A failure while content is already shown.
     */
    data class ShowError(val error: GenericError) : CalendarEvent
}
