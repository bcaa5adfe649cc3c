package app.model

/**
 * Contains ways of listing users.
 */
enum class UserScope {
    /**
     * Scopes are identified by name only; no backend alias is attached.
     */
    FRIENDS,
    FOLLOWERS,
    ALL_USERS,
    ;
}
