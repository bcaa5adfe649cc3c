/*
 * Profile screen sections, each mapped to a fixed string tag.
 */
package app.ui.model

enum class ProfileSection(val tag: String) {
    NEW("new"),
    RELEASED("released"),
    TV_SHOW("tvShow"),
    PROFILE("profile"),
    CALENDAR("calendar"),
}
