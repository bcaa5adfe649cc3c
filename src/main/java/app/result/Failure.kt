package app.result

import ru.drarerio.app.data.network.models.error.ApiError
import ru.drarerio.app.data.network.models.error.GenericError

data class Failure<out T>(
    val error: GenericError,
    val message: String? = null,
    val data: ApiError.Data? = null,
    override val id: Int = 1,
    override val xRequestId: String? = null,

    ) : Result<T>(id = id, xRequestId = xRequestId) {
    /**
     * Only the type parameter changes. Error, message, data, id and xRequestId carry over, so a
     * failure can pass on as any result type.
     */
    fun <S> retype(): Failure<S> {
        return Failure(
            error = this.error,
            message = this.message,
            data = this.data,
            id = this.id,
            xRequestId = this.xRequestId
        )
    }
}
