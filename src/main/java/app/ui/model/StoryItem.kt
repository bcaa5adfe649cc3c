package app.ui.model

/**
 * One story in the stories row; tempTitleRes, when set, is a string resource shown instead of title.
 */
data class StoryItem(
    val contentId: Int,
    val cover: String?,
    val title: String,
    val tempTitleRes: Int?,
) : ListItem
