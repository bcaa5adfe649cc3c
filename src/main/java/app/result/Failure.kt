package app.result

import ru.drarerio.app.data.network.models.error.ApiError
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * A failed result: the error as the app shows it, plus what the server sent (its message and
 * error data) when the failure came from a JSON-RPC error object.
 */
data class Failure<out T>(
    val error: GenericError,
    val rawError: String? = null,
    val errorData: ApiError.Data? = null,
    override val id: Int = 0,
    override val xRequestId: String? = null,
) : Result<T>(id, xRequestId) {

    /** The same failure as a result of another type. */
    fun <R> retype(): Failure<R> = Failure(error, rawError, errorData, id, xRequestId)

    fun <R> cast(): Failure<R> = retype()
}
