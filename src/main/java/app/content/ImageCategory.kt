package app.content

/**
 * Kind of entity an image belongs to; [alias] is its segment in the media path.
 */
enum class ImageCategory(val alias: String) {
    SHOWS("shows"),
    MOVIES("movies"),
    EPISODES("episodes"),
    NEWS("news"),
    PEOPLE("people"),
    ROLES("roles"),
    AVATARS("avatars"),
}
