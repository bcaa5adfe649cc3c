/*
 * Builds the UI maintenance config from remote config, picking title and description in the
 * requested content language.
 */
package app.mapper

import app.model.ContentLanguage2
import app.ui.model.UiMaintenanceConfig
import ru.drarerio.app.data.network.models.remoteconfig.ApiMaintenanceRemoteConfig

class MaintenanceConfigMapper : MapperWithParameter<ApiMaintenanceRemoteConfig?, UiMaintenanceConfig?, ContentLanguage2> {

    /**
     * Returns only the requested language's text; a missing translation gives null with no
     * fallback to another language.
     */
    private fun pickText(text: ApiMaintenanceRemoteConfig.Text, language: ContentLanguage2): String? {
        return when (language) {
            ContentLanguage2.RUSSIAN -> text.ru
            ContentLanguage2.UKRAINIAN -> text.uk
            ContentLanguage2.ENGLISH -> text.en
        }
    }

    override suspend fun map(
        from: ApiMaintenanceRemoteConfig?,
        parameter: ContentLanguage2
    ): UiMaintenanceConfig? {
        // No remote config means no maintenance config at all, while an absent enabled flag counts
        // as disabled.
        if (from == null) return null
        return UiMaintenanceConfig(
            isConfigEnabled = from.isConfigEnabled ?: false,
            title = from.title?.let { pickText(it, parameter) },
            description = from.description?.let { pickText(it, parameter) },
        )
    }
}
