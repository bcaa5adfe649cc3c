/*
 * Pairs a schema and params with an id; toApi flattens this into an ApiRequest, taking the method
 * from the schema.
 */
package ru.drarerio.app.data.network.models.common

import app.api.ApiSchema

data class Request(val data: Data, val id: Int) {

    data class Data(val schema: ApiSchema, val params: ApiParams)

    fun toApi(): ApiRequest  {
        return ApiRequest(method = data.schema.method, params = data.params, id = id)
    }
}
