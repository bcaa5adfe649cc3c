package ru.drarerio.app.data.network.models.common

import com.google.gson.j_2

/**
 * The result may be absent, so callers must handle null.
 */
data class ApiSuccessResponse(
    val result: j_2?,
)
