package app.ui.model

import ru.drarerio.app.data.network.models.recommendation.ApiRecommendationShow

/**
 * A row of the recommended shows section.
 */
data class RecommendationItem(
    val show: ApiRecommendationShow,
) : ListItem
