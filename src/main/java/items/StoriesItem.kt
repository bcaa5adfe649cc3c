package items

import app.ui.model.StoryElementItem
import app.ui.model.UiItem

/** The stories strip; isUpdating is true while the stories are reloaded. */
data class StoriesItem(val stories: List<StoryElementItem>, val isUpdating: Boolean) : UiItem
