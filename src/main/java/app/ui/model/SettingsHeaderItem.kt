/*
 * Describes a settings section header from a text resource id, with a nullable context passed to
 * SettingItem.
 */
package app.ui.model

import android.content.Context

data class SettingsHeaderItem(
    val text: Int,
    val localeContext: Context?
): SettingItem(localeContext)
