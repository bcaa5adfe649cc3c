package items

import app.model.SettingsItem
import app.ui.model.UiItem

/** Stands in for a setting row until its value is loaded. */
data class SettingsPlaceholderItem(val type: SettingsItem) : UiItem
