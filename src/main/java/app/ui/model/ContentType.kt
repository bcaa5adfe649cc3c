/*
 * Pairs each content kind with a string alias; fromAlias scans the entries and returns null for a
 * null or unmatched alias.
 */
package app.ui.model

enum class ContentType(val alias: String) {

    SHOWS("shows"),
    MOVIES("movies");

    companion object {
        fun fromAlias(alias: String?): ContentType? {
            for (value in entries) {
                if (value.alias == alias) {
                    return value
                }
            }
            return null
        }
    }
}
