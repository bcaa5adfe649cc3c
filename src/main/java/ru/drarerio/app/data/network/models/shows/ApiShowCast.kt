/*
 * Describes one cast entry of a show, linking a role to a person.
 */
package ru.drarerio.app.data.network.models.shows

data class ApiShowCast (
    val roleId: Int,
    val role: String,
    val images: List<String>,
    val personId: Int,
    val name: String,
    val self: Boolean
)
