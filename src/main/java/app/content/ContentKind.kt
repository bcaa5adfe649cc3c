package app.content

/**
 * Kind of content a note is attached to; stored in arguments by name.
 */
enum class ContentKind {
    SHOW,
    EPISODE,
    MOVIE,
}
