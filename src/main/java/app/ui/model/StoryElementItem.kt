package app.ui.model

/**
 * One page of a story; tempDescriptionRes, when set, is a string resource shown instead of
 * description, formatted with tempDescriptionParam.
 */
data class StoryElementItem(
    val id: Int,
    val title: String,
    val image: String?,
    val description: String?,
    val buttonItem: ButtonItem?,
    val tempDescriptionRes: Int?,
    val tempDescriptionParam: String?,
) {
    /**
     * The page's button and what it opens.
     */
    sealed interface ButtonItem {
        val text: String

        data class EpisodeButtonItem(override val text: String, val episodeId: Int) : ButtonItem
        data class ShowButtonItem(override val text: String, val showId: Int) : ButtonItem
        data class NewsButtonItem(override val text: String, val newsId: Int, val contentAlias: String?) : ButtonItem
        data class LinkButtonItem(override val text: String, val link: String) : ButtonItem
    }
}
