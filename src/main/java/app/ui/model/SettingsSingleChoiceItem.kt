/*
 * Settings row for one single-choice option, holding its title, the available choices, the
 * selected position and the dialog title.
 */
package app.ui.model

import android.content.Context
import androidx.annotation.StringRes
import app.model.SettingsItem

/**
 * Only localeContext is passed to SettingItem; isProRequired is kept on this item itself.
 */
data class SettingsSingleChoiceItem(
    val type: SettingsItem,
    @StringRes val title: Int,
    val availableTitlesStringRes: List<Int>?,
    val availableTitlesString: List<String>,
    val currentValuePosition: Int,
    @StringRes val dialogTitle: Int,
    val isEnabled: Boolean = true,
    val localeContext: Context? = null,
    val isProRequired: Boolean = false
) : SettingItem(localeContext = localeContext)
