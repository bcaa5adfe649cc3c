/*
 * Four constants with no fields, naming the kinds of content: show, movie, episode and news.
 */
package app.model

enum class ContentType {
    SHOW,
    MOVIE,
    EPISODE,
    NEWS,
    ;
}
