/*
 * UI list item pairing a content language with whether it is selected.
 */
package app.ui.model

import app.model.ContentLanguage2

data class LanguageItem(
    val language: ContentLanguage2,
    val isSelected: Boolean,
) : UiItem
