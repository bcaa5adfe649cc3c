/*
 * Sealed base for Success and Failure. dataOrNull returns the data only for a Success, and
 * errorOrNull returns the error only for a Failure; otherwise each returns null.
 */
package app.result

import ru.drarerio.app.data.network.models.error.GenericError

sealed class Result<out T>(
    open val id: Int,
    open val xRequestId: String?,

    ) {
    fun dataOrNull(): T? {
        return if (this is Success) {
            this.data
        } else {
            null
        }
    }

    fun errorOrNull(): GenericError? {
        return if (this is Failure) {
            this.error
        } else {
            null
        }
    }
}
