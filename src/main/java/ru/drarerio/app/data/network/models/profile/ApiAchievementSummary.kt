/*
 * Carries one achievement; every field is nullable, so each may be absent.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiAchievementSummary(
    val title: String?,
    val description: String?,
    val image: String?,
    val alias: String?,
    val key: String?,
    val level: Int?,
    val achievedAt: String?,
    val isNew: Boolean?
)
