package app.tagging

/**
 * A showcase (onboarding hint) tag. Displayed tags are stored by their id in the settings.
 */
interface Show {
    val id: String
}
