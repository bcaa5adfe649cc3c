package app.ui.model

import android.content.Context
import app.model.SettingsItem
import app.model.UserGender

/**
 * Always passes highlightPro = true to SettingItem; avatar and gender may be null.
 */
data class SettingsImageButtonItem(
    val type: SettingsItem,
    val avatar: String?,
    val gender: UserGender?,
    override val localeContext: Context?
) : SettingItem(localeContext = localeContext, highlightPro = true)
