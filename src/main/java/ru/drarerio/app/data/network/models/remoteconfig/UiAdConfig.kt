/*
 * Immutable ad settings: a top-level switch plus optional banner settings.
 */
package ru.drarerio.app.data.network.models.remoteconfig

import app.ui.model.AdProvider

data class UiAdConfig(
    val enabled: Boolean,
    val bannerConfig: UiBannerAdConfig?,
) {

    /**
     * Banner settings carry their own enabled flag.
     */
    data class UiBannerAdConfig(
        val enabled: Boolean,
        val provider: AdProvider,
        val frequency: Int,
    )
}
