/*
 * Lists the requests a reducer hands out as Action values for the lists overview. Each class
 * carries only the ids, texts and flags its handler needs, and the data objects carry nothing.
 * ShowError and ShowLoadError both wrap a GenericError, so a handler tells them apart by class
 * alone.
 */
package app.fenrivia.effect

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Side effects FenriViaReducer requests from the user lists overview.
 */
sealed interface FenriViaSideEffect : Action {
    data class LoadItems(val isFromCache: Boolean, val login: String?) : FenriViaSideEffect
    data object CloseScreen : FenriViaSideEffect
    data object ShowBuyProDialog : FenriViaSideEffect
    data class ShowLoadError(val error: GenericError) : FenriViaSideEffect
    data object ShowCreateList : FenriViaSideEffect
    data object ShowCreateListBuyPro : FenriViaSideEffect
    data class OpenListActions(val listId: Int, val isPro: Boolean) : FenriViaSideEffect
    data class OpenList(val login: String?, val listId: Int, val title: String?, val description: String?) : FenriViaSideEffect
    data object ShowDeleteListBuyPro : FenriViaSideEffect
    /**
     * Carries the title along with the id, while DeleteList below carries only the id.
     */
    data class ConfirmDeleteList(val listId: Int, val title: String) : FenriViaSideEffect
    data class DeleteList(val listId: Int) : FenriViaSideEffect
    data class ShowError(val error: GenericError) : FenriViaSideEffect
    data object ShowUpdateListBuyPro : FenriViaSideEffect
    data class UpdateList(val listId: Int, val title: String, val description: String?, val isPrivate: Boolean) : FenriViaSideEffect
    data class PersistOrder(val ids: List<Int>) : FenriViaSideEffect
}
