package app.tagging

/**
 * Showcase tags of the new-titles screen (MainSection.NEW). The id is the alias the remote config's onboarding scopes list.
 */
enum class NewSearchViewTag(override val id: String) : Show {
    NEW_SEARCH_VIEW("new_search_view");

    companion object {
        fun fromAlias(alias: String): NewSearchViewTag? = entries.firstOrNull { it.id == alias }
    }
}
