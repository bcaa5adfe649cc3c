/*
 * Turns the remote-config description of an online link into its UI model in one pass, keeping no
 * state between calls; every absent value falls back to a default and the layout sizes go through
 * dpToPxFloor.
 */
package app.mapper

import app.ui.fragment.dpToPxFloor
import app.ui.model.UiOnlineLinkConfig
import app.utils.parseColor
import ru.drarerio.app.data.network.models.remoteconfig.ApiOnlineLinkConfig

class OnlineLinkConfigMapper : Mapper<ApiOnlineLinkConfig, UiOnlineLinkConfig> {
    /**
     * Missing source becomes an empty string and missing paid or enabled flags become false; in
     * both layouts absent paddings and compensation become 0 while an absent showPlayIcon becomes
     * true, so a config without a layout block still shows the play icon.
     */
    override suspend fun map(from: ApiOnlineLinkConfig): UiOnlineLinkConfig = UiOnlineLinkConfig(
        source = from.source ?: "",
        type = UiOnlineLinkConfig.LinkType.findByApiAlias(from.type),
        backgroundColor = parseColor(from.backgroundColor),
        onBackgroundColor = parseColor(from.onBackgroundColor),
        logoColor = parseColor(from.logoColor),
        paid = from.paid ?: false,
        enabled = from.enabled ?: false,
        strokeColorDay = parseColor(from.strokeColorDay),
        strokeColorNight = parseColor(from.strokeColorNight),
        layoutDefault = UiOnlineLinkConfig.UiLayoutDefault(
            logoPaddingTop = from.layoutDefault?.logoPaddingTop?.dpToPxFloor() ?: 0,
            logoPaddingBottom = from.layoutDefault?.logoPaddingBottom?.dpToPxFloor() ?: 0,
            alignLogoIgnorePlayIcon = from.layoutDefault?.alignLogoIgnorePlayIcon ?: false,
            logoHorizontalVisualCompensation = from.layoutDefault?.logoHorizontalVisualCompensation?.dpToPxFloor()
                ?: 0,
            showPlayIcon = from.layoutDefault?.showPlayIcon ?: true,
        ),
        layoutExclusive = UiOnlineLinkConfig.UiLayoutExclusive(
            logoPaddingTop = from.layoutExclusive?.logoPaddingTop?.dpToPxFloor() ?: 0,
            logoPaddingBottom = from.layoutExclusive?.logoPaddingBottom?.dpToPxFloor() ?: 0,
            showPlayIcon = from.layoutExclusive?.showPlayIcon ?: true,
        ),
    )
}
