/*
 * Pairs whether the user is authorized with whether they are new.
 */
package app.ui.model

data class AuthorizationState(val isAuthorized: Boolean, val isNewUser: Boolean)
