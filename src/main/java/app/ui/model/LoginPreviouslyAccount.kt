/*
 * Records a previously used login together with the provider it was made with.
 */
package app.ui.model

import authorization.AuthProvider

data class LoginPreviouslyAccount(
    val login: String,
    val method: AuthProvider
)
