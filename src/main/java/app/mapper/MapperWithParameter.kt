package app.mapper

import app.ui.fragment.mapEach

interface MapperWithParameter<F, T, P> {

    suspend fun map(from: F, parameter: P): T

    object MapperWithParameterDefaults {

        suspend fun <F, T, P> listMap(
            mapper: MapperWithParameter<F, T, P>,
            list: List<F>?,
            parameter: P
        ): List<T> {
            // Every item gets the same parameter, and null or empty input returns an empty list.
            return if (!list.isNullOrEmpty()) list.mapEach { mapper.map(it, parameter) }
            else emptyList()
        }
    }
}
