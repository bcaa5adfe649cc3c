package app.fenrivia.state

import app.mvi.UiState
import app.ui.model.UserListState.UserList
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * State of the user lists overview. Loaded keeps the order being saved (empty when none) and the
 * error of the last failed save.
 */
sealed interface FenriViaState : UiState {
    data object Idle : FenriViaState

    data class Loaded(
        val items: List<UserList>,
        val order: List<Int>,
        val isLoading: Boolean,
        val isMyProfile: Boolean,
        val error: GenericError?,
        val isSaving: Boolean,
    ) : FenriViaState

    data class Failed(val error: GenericError) : FenriViaState
}
