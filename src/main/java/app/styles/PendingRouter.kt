package app.styles

/**
 * The comments a reply push points at, kept while the new comments screen opens.
 */
object PendingRouter {
    @Volatile
    var route: Route? = null
        private set

    fun set(route: Route) {
        this.route = route
    }

    fun clear() {
        route = null
    }

    data class Route(val contentType: ContentType, val contentId: Int) {
        enum class ContentType {
            EPISODE,
            NEWS,
            MOVIE,
        }
    }
}
