package app.styles

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the app is in maintenance mode: DrareRioErrorHandler switches it on when the backend is
 * down, MainActivity shows the maintenance screen while it is on.
 */
object MaintenanceState {
    private val state = MutableStateFlow(false)

    val maintenanceFlow: StateFlow<Boolean> = state.asStateFlow()

    fun enableMaintenance() {
        state.value = true
    }

    fun isActive(): Boolean = state.value

    /** Ends maintenance mode once the backend answers again. */
    fun reset() {
        state.value = false
    }
}
