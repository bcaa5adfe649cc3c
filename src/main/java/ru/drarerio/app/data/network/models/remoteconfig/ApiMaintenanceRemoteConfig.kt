/*
 * Holds maintenance notice settings; the title and description each carry a separate nullable
 * string for ru, uk and en.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class ApiMaintenanceRemoteConfig(
    val isConfigEnabled: Boolean?,
    val title: Text?,
    val description: Text?,
) {
    data class Text(
        val ru: String?,
        val uk: String?,
        val en: String?,
    )
}
