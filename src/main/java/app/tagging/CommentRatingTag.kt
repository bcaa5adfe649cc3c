package app.tagging

/**
 * Showcase tags of the comments screen (MainSection.COMMENTS). The id is the alias the remote config's onboarding scopes list.
 */
enum class CommentRatingTag(override val id: String) : Show {
    TAG_COMMENT_RATING("tag_comment_rating");

    companion object {
        fun fromAlias(alias: String): CommentRatingTag? = entries.firstOrNull { it.id == alias }
    }
}
