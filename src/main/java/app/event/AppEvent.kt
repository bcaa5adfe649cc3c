/*
 * Wraps a network GenericError as a one-off UI effect.
 */
package app.event

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

sealed class AppEvent : UiEffect {
    data class ErrorEvent(val error: GenericError) : AppEvent()
}
