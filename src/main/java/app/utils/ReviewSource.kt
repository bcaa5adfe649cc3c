/*
 * Identifies which action triggered a review prompt, and is logged to analytics on success.
 */
package app.utils

enum class ReviewSource {
    RATE_FIVE_STAR_SHOW,
    RATE_FIVE_STAR_EPISODE,
    ADD_SHOW_TO_THE_LIST,
    ADD_FRIEND,
    RATE_FIVE_STAR_EPISODE_UNWATCHED_SCREEN,
}
