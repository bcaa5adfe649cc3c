/*
 * Suspending converter from F to T. Its default list conversion maps the elements in order and
 * returns an empty list for null or empty input.
 */
package app.mapper


interface Mapper<F, T> {
    suspend fun map(from: F): T

    suspend fun mapList(list: List<F>?): List<T> = MapperDefaults.listMap(this, list)

    object MapperDefaults {

        suspend fun <F, T> listMap(mapper: Mapper<F, T>, list: List<F>?): List<T> {
            return if (!list.isNullOrEmpty()) list.map { mapper.map(it) }
            else emptyList()
        }
    }
}
