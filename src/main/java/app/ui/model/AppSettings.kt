/*
 * Wraps an optional country setting as a list item.
 */
package app.ui.model

data class AppSettings(val country: String?) : ListItem {
    override fun toString(): String {
        return "UiAppSettings(country=$country)"
    }
}
