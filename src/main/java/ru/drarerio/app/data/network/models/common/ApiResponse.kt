/*
 * Reply envelope: id, optional jsonrpc tag, result as a raw Gson JsonElement, and an optional
 * error.
 */
package ru.drarerio.app.data.network.models.common

import com.google.gson.JsonElement

import ru.drarerio.app.data.network.models.error.ApiError

data class ApiResponse(
    val id: Int,
    val jsonrpc: String?,
    val result: JsonElement?,
    val error: ApiError?,
)
