/*
 * Describes a settings row whose title is a resource id, tagged with the settings type it stands
 * for.
 */
package app.ui.model

import android.content.Context
import app.model.SettingsItem

data class SettingTextButtonItem(
    val type: SettingsItem,
    val titleRes: Int,
    val localeContext: Context? = null,
    val isProRequired: Boolean = false,
) : SettingItem(localeContext)
