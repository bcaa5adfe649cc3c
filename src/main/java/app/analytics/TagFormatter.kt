/*
 * Prefixes log tags with the app name, using the bare prefix for null or empty tags.
 */
package app.analytics

internal object TagFormatter {

    fun forTag(tag: String?): String {
        return buildTag(tag)
    }

    private fun buildTag(tag: String?): String {
        return if (tag.isNullOrEmpty()) {
            "myshowsapp"
        } else {
            "myshowsapp_" + tag.replace(" ", "_")
        }
    }
}
