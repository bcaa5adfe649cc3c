package items

import app.ui.model.UiItem

/** The header row of a list that is loading: a progress or a placeholder. */
sealed class LoadingHeaderItem : UiItem {
    object Loading : LoadingHeaderItem()
    object Placeholder : LoadingHeaderItem()
}
