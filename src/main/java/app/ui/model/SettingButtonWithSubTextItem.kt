/*
 * Settings row with a description and an optional title or titleRes; it passes only localeContext,
 * so the base isProRequired stays false.
 */
package app.ui.model

import android.content.Context
import app.model.SettingsItem

data class SettingButtonWithSubTextItem(
    val type: SettingsItem,
    val title: String? = null,
    val titleRes: Int? = null,
    val description: Int,
    val localeContext: Context? = null
) : SettingItem(localeContext)
