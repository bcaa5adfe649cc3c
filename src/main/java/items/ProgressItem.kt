package items

import app.ui.model.UiItem

/** The progress row shown at the end of a list while its next page loads. */
object ProgressItem : UiItem
