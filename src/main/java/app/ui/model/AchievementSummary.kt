/*
 * Holds the display data for one achievement as a list item, including its level, an optional time
 * it was achieved and whether it is new.
 */
package app.ui.model

import java.time.OffsetDateTime

data class AchievementSummary(
    val title: String,
    val description: String,
    val image: String,
    val alias: String,
    val key: String,
    val level: Int,
    val achievedAt: OffsetDateTime?,
    val isNew: Boolean,
) : ListItem {
    override fun toString(): String {
        // Prints the name as UiAchievementSummary rather than the class name.
        return "UiAchievementSummary(title=$title, description=$description, image=$image, alias=$alias, key=$key, level=$level, achievedAt=$achievedAt, isNew=$isNew)"
    }
}
