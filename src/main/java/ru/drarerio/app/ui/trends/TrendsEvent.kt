package ru.drarerio.app.ui.trends

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed interface TrendsEvent : UiEffect {
    /**
     * A failed reload while data is shown.
     */
    data class LoadErrorEvent(val error: GenericError) : TrendsEvent
}
