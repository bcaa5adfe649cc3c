package app.mapper

import app.ui.fragment.mapEach

interface Mapper<F, T> {
    suspend fun map(from: F): T

    object MapperDefaults {

        suspend fun <F, T> listMap(mapper: Mapper<F, T>, list: List<F>?): List<T> {
            // Null or empty input gives an empty list without calling the mapper.
            return if (!list.isNullOrEmpty()) list.mapEach { mapper.map(it) }
            else emptyList()
        }
    }
}
