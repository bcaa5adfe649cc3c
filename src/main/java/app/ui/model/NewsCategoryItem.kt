/*
 * UI item listing news categories, each with an optional string-resource title, a text title, an
 * alias and an active flag.
 */
package app.ui.model

import androidx.annotation.StringRes

data class NewsCategoryItem(
    val categories: List<Category>
) : UiItem {

    data class Category(
        @StringRes val titleRes: Int?,
        val title: String,
        val alias: String,
        val isActive: Boolean
    )
}
