/*
 * Models a story: an id, a required title, an optional cover and elements, each of which can carry
 * a button pointing elsewhere.
 */
package ru.drarerio.app.data.network.models.story

data class ApiStory(
    val id: Int,
    val cover: String?,
    val title: String,
    val isWatched: Boolean = false,
    val elements: List<ApiStoryElement>,

    val tempTitleRes: Int? = null,
) {
    data class ApiStoryElement(
        val id: Int,
        val title: String,
        val image: String? = null,
        val description: String? = null,
        val button: Button? = null,

        val tempDescriptionRes: Int? = null,
        val tempDescriptionParam: String? = null
    ) {
        /**
         * Only text is non-nullable; contentAlias is nullable but has no default, so callers must
         * pass it explicitly.
         */
        data class Button(
            val text: String,
            val episodeId: Int? = null,
            val showId: Int? = null,
            val newsId: Int? = null,
            val contentAlias: String?,
            val link: String? = null,
        )
    }
}
