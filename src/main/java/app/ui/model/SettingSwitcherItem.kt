/*
 * Settings switch row carrying its selection state plus a private in-progress flag, which
 * isInProgress exposes; the flag defaults to false.
 */
package app.ui.model

import android.content.Context
import app.model.SettingsItem

data class SettingSwitcherItem(
    val type: SettingsItem,
    val title: Int,
    val isSelected: Boolean,
    private val inProgress: Boolean = false,
    val localeContext: Context? = null,
    val isProRequired: Boolean = false
) : SettingItem(localeContext) {

    fun isInProgress(): Boolean = inProgress

}
