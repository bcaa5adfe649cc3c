/*
 * Builds a UI embed from a network embed, preferring the mobile URL over the desktop one.
 */
package app.mapper

import app.ui.model.UiOnlineEmbed
import ru.drarerio.app.data.network.models.ApiOnlineEmbed

class OnlineEmbedMapper : Mapper<ApiOnlineEmbed, UiOnlineEmbed?> {
    override suspend fun map(from: ApiOnlineEmbed): UiOnlineEmbed? {
        // With neither URL present the embed maps to null.
        val embedUrl = from.embedMobile ?: from.embedDesktop ?: return null
        return UiOnlineEmbed(
            embedUrl = embedUrl,
            sourceName = from.sourceName,
            sourceUrl = from.sourceUrl,
        )
    }
}
