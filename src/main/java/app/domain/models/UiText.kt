/*
 * Holds display text as either a literal string or an Android string resource id, turned into a
 * String through a Context.
 */
package app.domain.models

import android.content.Context

data class UiText(
    val text: String?,
    val textRes: Int?
) {
    /**
     * A non-blank literal wins over the resource id.
     */
    fun resolve(context: Context): String? =
        if (!text.isNullOrBlank()) text
        else if (textRes != null) context.getString(textRes)
        else null

    fun isEmpty(): Boolean = text.isNullOrBlank() && textRes == null

    override fun toString(): String = "Text(text=$text, textRes=$textRes)"
}
