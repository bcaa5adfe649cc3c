/*
 * UI item whose single enum field selects one of four text-with-button variants.
 */
package app.ui.model

data class TextWithButtonItem(
    val type: TextWithButtonType
) : UiItem {

    enum class TextWithButtonType {

        NEW_USER_IN_SOON,

        NEW_USER_IN_UNWATCHED,

        NEW_USER_IN_PROFILE_SHOWS,

        TOO_MANY_EPISODES_IN_UNWATCHED
    }
}
