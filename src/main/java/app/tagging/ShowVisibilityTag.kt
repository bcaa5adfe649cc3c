package app.tagging

/**
 * Showcase tags of the show screen (MainSection.TV_SHOW). The id is the alias the remote config's onboarding scopes list.
 */
enum class ShowVisibilityTag(override val id: String) : Show {
    TAG_CHECK_SEASON_CONTAINER("tag_check_season_container"),
    TAG_EPISODE_CONTAINER("tag_episode_container"),
    TAG_WATCH_STATUSES_SPINNER("tag_watch_statuses_spinner");

    companion object {
        fun fromAlias(alias: String): ShowVisibilityTag? = entries.firstOrNull { it.id == alias }
    }
}
