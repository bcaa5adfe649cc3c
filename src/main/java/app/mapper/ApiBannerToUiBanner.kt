/*
 * Builds a PromoItem.OnTvShow from an optional banner remote-config entry, or returns null when
 * the entry can't be shown. map rejects an entry with no tag, no action URL or no image, and
 * treats a blank tag or URL as missing. It then rejects a description that is missing or blank in
 * the current language.
 */
package app.mapper

import app.domain.models.PromoItem
import app.model.ContentLanguage2
import settings.AppSettings
import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig

class ApiBannerToUiBanner : Mapper<ApiBannerRemoteConfig?, PromoItem.OnTvShow?> {

    private fun localizedText(description: ApiBannerRemoteConfig.SimpleTextRemoteConfig?): String? {
        if (description == null) return null
        // The language is read from AppSettings on every call, so the same config can map
        // differently after a language change.
        return when (AppSettings.currentLanguage()) {
            ContentLanguage2.RUSSIAN -> description.ru
            ContentLanguage2.UKRAINIAN -> description.uk
            ContentLanguage2.ENGLISH -> description.en
        }
    }

    override suspend fun map(from: ApiBannerRemoteConfig?): PromoItem.OnTvShow? {
        if (from == null
            || from.tag == null || from.tag.isBlank()
            || from.button?.actionUrl == null || from.button.actionUrl.isBlank()
            || from.image == null
        ) {
            return null
        }
        val description = localizedText(from.description)
        if (description == null || description.isBlank()) {
            return null
        }
        // circleImageShape is true only when the shape is exactly the string circle.
        return PromoItem.OnTvShow(
            tag = from.tag,
            apiPromoListName = from.apiPromoListName,
            imageTag = from.image.tag,
            imageUrl = from.image.url,
            actionLink = from.button.actionUrl,
            circleImageShape = (from.image.shape == "circle"),
            description = description
        )
    }
}
