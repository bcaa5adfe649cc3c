/*
 * Picks which kind of HTML text an HtmlTextItem carries.
 */
package app.ui.model

enum class HtmlTextType {
    DEFAULT,
    SHOW_DESCRIPTION,
    MOVIE_DESCRIPTION
}
