/*
 * Describes a settings text row with a header resource and optional text as a resource id or plain
 * string.
 */
package app.ui.model

import android.content.Context

data class SettingTextItem(
    val header: Int,
    val textRes: Int? = null,
    val textString: String? = null,
    val localeContext: Context? = null,
) : SettingItem(localeContext)
