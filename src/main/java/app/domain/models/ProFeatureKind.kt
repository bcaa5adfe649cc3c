/*
 * Names five feature kinds as a plain enum with no tag or lookup.
 */
package app.domain.models

enum class ProFeatureKind {
    ATTACH_PHOTO_TO_COMMENT,
    SUPPORT_PROJECT,
    WILL_NOT_WATCH,
    MOVE_MARK,
    HIDE_PROFILE,
}
