package app.ui.model

/**
 * Production status of a show, as mapped from the API by ApiShowStatus.toUiShowStatus.
 */
enum class ShowStatus {
    IN_DEVELOPMENT,
    NEW,
    RUNNING,
    TO_BE_DETERMINED,
    ENDED,
    PILOT,
}
