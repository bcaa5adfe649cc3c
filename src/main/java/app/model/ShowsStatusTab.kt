package app.model

/**
 * The types of the tabs on the user shows screen.
 *
 * @property analyticsTag is unique string ID for analytics.
 */
enum class ShowsStatusTab(val analyticsTag: String) {

    /**
     * Each tag must stay unique; renaming one changes the reported analytics event.
     */
    WATCHED("select_shows_watched"),
    WATCHING("select_shows_watching");
}
