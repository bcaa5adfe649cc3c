package ru.drarerio.app.ui.navigation.profile.blockedusers

import app.mvi.UiEffect
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * One-shot events of the blocked users screen.
 */
sealed interface BlockedUsersEvent : UiEffect {
    /**
     * A swipe refresh failed; the list already shown stays.
     */
    data class EventRefreshFailure(val error: GenericError) : BlockedUsersEvent
}
