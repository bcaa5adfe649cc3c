/*
 * List item holding one of two suggestion types.
 */
package app.ui.model

data class TextButtonItem(
    val type: SuggestType,
) : ListItem {

    enum class SuggestType {
        SUGGEST_TV_SHOW,
        SUGGEST_MOVIE,
    }
}
