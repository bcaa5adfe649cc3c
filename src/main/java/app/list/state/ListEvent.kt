package app.list.state

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-off events of a list screen, consumed by the view.
 */
sealed interface ListEvent : UiEffect {
    data class ErrorEvent(val error: GenericError) : ListEvent
}
