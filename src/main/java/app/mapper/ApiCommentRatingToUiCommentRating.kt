/*
 * Converts API comment rating data into the UI model: missing plus and minus counts become 0, and
 * voters go through the injected ApiCommentVoterMapper's mapList.
 */
package app.mapper

import app.ui.model.UiCommentRatingData
import ru.drarerio.app.data.network.models.ApiCommentRatingData

class ApiCommentRatingToUiCommentRating(
    private val apiCommentVoterToUiCommentVoter: ApiCommentVoterMapper
) : Mapper<ApiCommentRatingData, UiCommentRatingData> {
    override suspend fun map(from: ApiCommentRatingData): UiCommentRatingData {
        return UiCommentRatingData(
            plusCount = from.plusCount ?: 0,
            minusCount = from.minusCount ?: 0,
            voters = apiCommentVoterToUiCommentVoter.mapList(from.voters),
        )
    }
}
