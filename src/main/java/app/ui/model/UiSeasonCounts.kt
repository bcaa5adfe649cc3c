/*
 * Keeps one season's regular episode ids apart from its special episode ids.
 */
package app.ui.model

data class UiSeasonCounts(
    val seasonNumber: Int,
    val episodeIds: List<Int>,
    val specialIds: List<Int>
)
