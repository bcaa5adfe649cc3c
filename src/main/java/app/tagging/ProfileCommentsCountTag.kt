package app.tagging

/**
 * Showcase tags of the profile screen (MainSection.PROFILE). The id is the alias the remote config's onboarding scopes list.
 */
enum class ProfileCommentsCountTag(override val id: String) : Show {
    PROFILE_COMMENTS_COUNT("profile_comments_count");

    companion object {
        fun fromAlias(alias: String): ProfileCommentsCountTag? = entries.firstOrNull { it.id == alias }
    }
}
