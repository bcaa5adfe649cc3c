/*
 * Like Mapper, but each conversion takes two extra parameters. mapAll passes both unchanged to map
 * for every element and keeps the input order; a null or empty list gives an empty list without
 * calling map.
 */
package app.mapper


interface MapperWithParameters<F, T, P, P2> {

    suspend fun map(from: F, parameter: P, parameter2: P2): T

    suspend fun mapAll(list: List<F>?, parameter: P, parameter2: P2): List<T> =
        MapperWithParametersDefaults.listMap(this, list, parameter, parameter2)

    object MapperWithParametersDefaults {

        suspend fun <F, T, P, P2> listMap(
            mapper: MapperWithParameters<F, T, P, P2>,
            list: List<F>?,
            parameter: P,
            parameter2: P2
        ): List<T> {
            return if (!list.isNullOrEmpty()) list.map { mapper.map(it, parameter, parameter2) }
            else emptyList()
        }
    }
}
