/*
 * Sealed base for settings rows, holding a private locale context and a pro-required flag.
 */
package app.ui.model

import android.content.Context

sealed class SettingItem(
    private val localeContext: Context?,
    private val isProRequired: Boolean = false
) : ListItem
