/*
 * Orders responses by ascending id. Any argument that is null or not an ApiResponse makes the cast
 * fail.
 */
package app.api

import ru.drarerio.app.data.network.models.common.ApiResponse

class ResponseIdComparator<T> : Comparator<Any?> {
  override fun compare(o1: Any?, o2: Any?): Int {
    return compareValues((o1 as ApiResponse).id,(o2 as ApiResponse).id)
  }
}
