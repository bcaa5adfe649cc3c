package app.mapper

import app.ui.model.AchievementSummary
import app.util.DateUtils
import ru.drarerio.app.data.network.models.profile.ApiAchievementSummary

class ApiAchievementToUiAchievement : Mapper<ApiAchievementSummary, AchievementSummary> {

    override suspend fun map(from: ApiAchievementSummary): AchievementSummary {
        // Every nullable source field gets a default here: empty strings, level 0, isNew false.
        // Only achievedAt stays null when absent.
        return AchievementSummary(
            title = from.title.orEmpty(),
            description = from.description.orEmpty(),
            image = from.image.orEmpty(),
            alias = from.alias.orEmpty(),
            key = from.key.orEmpty(),
            level = from.level ?: 0,
            achievedAt = from.achievedAt?.let { DateUtils.parseOffsetDateTime(it) },
            isNew = from.isNew ?: false,
        )
    }
}
