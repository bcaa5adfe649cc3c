package app.ui.model

import android.content.Context
import app.model.SettingsItem
import app.model.UserGender

/**
 * Always passes isProRequired = true to SettingItem; avatar and gender may be null.
 */
data class SettingsImageButtonItem(
    val type: SettingsItem,
    val avatar: String?,
    val gender: UserGender?,
    val localeContext: Context?
) : SettingItem(localeContext = localeContext, isProRequired = true)
