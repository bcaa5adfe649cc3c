/*
 * Describes one achievement a profile earned; achievedAt is kept as an unparsed string.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiProfileAchievement(
    val title: String,
    val description: String,
    val image: String,
    val alias: String,
    val key: String,
    val achievedAt: String
)
