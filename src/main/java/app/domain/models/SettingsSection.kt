/*
 * Enumerates four settings sections, each paired with a fixed tag string.
 */
package app.domain.models

enum class SettingsSection(val analyticsTag: String) {
    MAIN("settings_main"),
    GENERAL("settings_general"),
    PRIVACY("settings_privacy"),
    APPEARANCE("settings_appearance")
}
