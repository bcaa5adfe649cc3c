package app.tagging

/**
 * A screen that has onboarding showcases. The alias is the screen tag the remote config's
 * onboarding entries carry (and the analytics event names use).
 */
enum class MainSection(val alias: String) {
    TV_SHOW("tv_show"),
    NEW("new"),
    PROFILE("profile"),
    PROFILE_SHOWS("profile_shows"),
    COMMENTS("comments");

    companion object {
        fun fromScreenTag(screenTag: String?): MainSection? = entries.firstOrNull { it.alias == screenTag }
    }
}
