/*
 * Wraps a ShowFragment as a (Boolean) -> Unit callback, so every authorization flag it receives is
 * passed on unchanged to the fragment's updateAuthorizationState.
 */
package ru.drarerio.app.ui.showhost.show

// Справочный класс для обновления состояния авторизации
internal class AuthorizationStateReference(private val receiver: ShowFragment) :
    (Boolean) -> Unit {
    override fun invoke(isAuthorized: Boolean) {
        updateAuthorizationState(isAuthorized)
    }

    fun updateAuthorizationState(isAuthorized: Boolean) {
        return receiver.updateAuthorizationState(isAuthorized)
    }

}
