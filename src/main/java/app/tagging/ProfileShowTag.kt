package app.tagging

/**
 * Showcase tags of the profile shows screen (MainSection.PROFILE_SHOWS). The id is the alias the remote config's onboarding scopes list.
 */
enum class ProfileShowTag(override val id: String) : Show {
    TAG_PROFILE_SHOW_SCREEN("tag_profile_show_screen"),
    TAG_PROFILE_SHOW_FILTER("tag_profile_show_filter"),
    TAG_PROFILE_SHOW_TABS("tag_profile_show_tabs"),
    TAG_PROFILE_SHOW_TAB_WATCHING("tag_profile_show_tab_watching"),
    TAG_PROFILE_SHOW_TAB_LATER("tag_profile_show_tab_later"),
    TAG_PROFILE_SHOW_TAB_FINISHED("tag_profile_show_tab_finished"),
    TAG_PROFILE_SHOW_TAB_CANCELLED("tag_profile_show_tab_cancelled"),
    TAG_PROFILE_SHOW_ITEM_ALL("tag_profile_show_item_all");

    companion object {
        fun fromAlias(alias: String): ProfileShowTag? = entries.firstOrNull { it.id == alias }
    }
}
