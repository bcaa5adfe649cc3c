package app.ui.model

import ru.drarerio.app.data.network.models.common.ApiShowSummary

/**
 * A row of the popular shows section.
 */
data class PopularShow(
    val show: ApiShowSummary,
) : ListItem
