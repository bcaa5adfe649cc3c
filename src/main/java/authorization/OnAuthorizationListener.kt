package authorization

/**
 * Told by AuthorizationDialogFragment when the user has signed in, before it navigates on.
 */
interface OnAuthorizationListener {
    fun onAuthorized()
}
