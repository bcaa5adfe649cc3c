/*
 * Wraps a nullable Gson JsonElement result whose shape this type leaves open.
 */
package ru.drarerio.app.data.network.models.common

import com.google.gson.JsonElement

data class ApiSuccessResponse(
    val result: JsonElement?,
)
