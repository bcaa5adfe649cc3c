/*
 * Settings button row that forwards localeContext and isProRequired to the SettingItem base;
 * long-click is off by default.
 */
package app.ui.model

import android.content.Context
import app.model.SettingsItem

data class SettingButtonItem(
    val type: SettingsItem,
    val title: Int,
    val isLongClickable: Boolean = false,
    val localeContext: Context? = null,
    val isProRequired: Boolean = false
) : SettingItem(localeContext, isProRequired)
