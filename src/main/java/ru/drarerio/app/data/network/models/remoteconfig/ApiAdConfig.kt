/*
 * Holds ad settings with a nested banner block; every field is nullable, so callers must handle
 * missing values.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class ApiAdConfig(
    val enabled: Boolean?,
    val bannerConfig: ApiBannerAdConfig?,
) {
    data class ApiBannerAdConfig(
        val enabled: Boolean?,
        val provider: String?,
        val frequency: Int?,
    )
}
