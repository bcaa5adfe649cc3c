/*
 * Maintenance notice content: an optional title and description plus a private enabled flag.
 */
package app.ui.model

data class UiMaintenanceConfig(
    private val isConfigEnabled: Boolean,
    val title: String?,
    val description: String?
)
