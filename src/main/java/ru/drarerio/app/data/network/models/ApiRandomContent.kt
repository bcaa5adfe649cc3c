/*
 * Network model naming one random entity by type and id, with an optional image URL and hash.
 */
package ru.drarerio.app.data.network.models

import api.EntityApi

data class ApiRandomContent(
    val type: EntityApi.EntityType,
    val id: Int,
    val imageUrl: String?,
    val imageHash: String?
)
