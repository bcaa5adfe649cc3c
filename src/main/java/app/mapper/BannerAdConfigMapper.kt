/*
 * Builds the UI banner ad settings from remote config data, or returns null when the config cannot
 * be used.
 */
package app.mapper

import app.ui.model.AdProvider
import ru.drarerio.app.data.network.models.remoteconfig.ApiAdConfig
import ru.drarerio.app.data.network.models.remoteconfig.UiAdConfig

/**
 * A missing provider, an alias that findByAlias does not match, or a missing frequency returns
 * null from the whole function. A missing enabled flag just means false.
 */
fun ApiAdConfig.ApiBannerAdConfig.toUiBannerAdConfig(): UiAdConfig.UiBannerAdConfig? = run {
    UiAdConfig.UiBannerAdConfig(
        enabled = enabled ?: false,
        provider = AdProvider.findByAlias(alias = provider ?: return null) ?: return null,
        frequency = frequency ?: return null
    )
}
