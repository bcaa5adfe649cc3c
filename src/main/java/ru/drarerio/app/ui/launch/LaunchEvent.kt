package ru.drarerio.app.ui.launch

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-off events of the launch screen.
 */
sealed interface LaunchEvent : UiEffect {
    data class ShowError(val error: GenericError) : LaunchEvent
}
