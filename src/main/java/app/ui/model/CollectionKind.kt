/*
 * Collection kinds keyed by alias; findByAlias returns the matching constant, or null when nothing
 * matches, including a null alias.
 */
package app.ui.model

enum class CollectionKind(
    val alias: String
) {
    FAVORITES("favorites"),
    USER_COLLECTIONS("user_collections");

    companion object {
        fun findByAlias(alias: String?): CollectionKind? {
            return entries.find { it.alias == alias }
        }
    }
}
