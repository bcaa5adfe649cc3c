package ru.drarerio.app.data.network.models.common

fun List<Request>.toApi(): List<ApiRequest> = map(Request::toApi)

/**
 * Ids start at 1, so three items get ids 1, 2 and 3.
 */
fun List<Request.Data>.toBatch(): List<Request> =
    mapIndexed { i, data -> Request(data, i + 1) }
