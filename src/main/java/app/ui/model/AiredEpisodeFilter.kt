package app.ui.model

/**
 * Why a show could not be moved to the finished list after all its episodes were marked: the
 * setting that counts not-aired episodes as unwatched is off, or the general settings rule.
 */
enum class AiredEpisodeFilter {
    NOT_AIRED_AS_UNWATCHED_TURNED_OFF,
    DEFAULT,
}
