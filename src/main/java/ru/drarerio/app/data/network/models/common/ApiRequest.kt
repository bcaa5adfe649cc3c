/*
 * Builds JSON-RPC 2.0 request bodies, single or batched.
 */
package ru.drarerio.app.data.network.models.common

data class ApiRequest(
    val method: String,
    val params: ApiParams = ApiParams(),
    val id: Int = 1,
) {
    val jsonrpc: String = "2.0"
}

fun List<Request>.toApi(): List<ApiRequest> = map(Request::toApi)

/**
 * Ids start at 1, so three entries get ids 1, 2 and 3.
 */
fun List<Request.Data>.toBatch(): List<Request> =
    mapIndexed { i, data -> Request(data, i + 1) }
