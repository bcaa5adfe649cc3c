/*
 * Holds a single entry, PROFILE_COMMENTS_LIMIT_NOT_PRO, with no data.
 */
package app.model

enum class ProfileCommentsLimit {
    PROFILE_COMMENTS_LIMIT_NOT_PRO,
}
