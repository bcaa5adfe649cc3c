/*
 * Like Mapper, but each conversion takes one extra parameter. mapAll passes that parameter
 * unchanged to map for every element, and null or empty input gives an empty list.
 */
package app.mapper


interface MapperWithParameter<F, T, P> {

    suspend fun map(from: F, parameter: P): T

    suspend fun mapAll(list: List<F>?, parameter: P): List<T> =
        MapperWithParameterDefaults.listMap(this, list, parameter)

    object MapperWithParameterDefaults {

        suspend fun <F, T, P> listMap(
            mapper: MapperWithParameter<F, T, P>,
            list: List<F>?,
            parameter: P
        ): List<T> {
            return if (!list.isNullOrEmpty()) list.map { mapper.map(it, parameter) }
            else emptyList()
        }
    }
}
