/*
 * One-off effects the add-to-list sheet handles once: showing an error, closing, creating a list,
 * or offering the pro purchase.
 */
package events

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-off events of the add-to-list sheet.
 */
sealed interface AddToListEvent : UiEffect {
    data class ShowError(val error: GenericError) : AddToListEvent
    data object Dismiss : AddToListEvent
    data object CreateNewList : AddToListEvent
    data object ShowBuyPro : AddToListEvent
}
