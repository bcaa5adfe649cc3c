package app.result

/**
 * A successful result. [id] is the JSON-RPC id of the call it answers (0 when there is none),
 * [xRequestId] the server's X-Request-ID.
 */
data class Success<out T>(
    val data: T,
    override val id: Int = 0,
    override val xRequestId: String? = null,
) : Result<T>(id, xRequestId) {

    /** The same result with other data. */
    fun <R> withData(data: R): Success<R> = Success(data, id, xRequestId)
}
