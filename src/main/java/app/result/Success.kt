package app.result

data class Success<out T>(
    val data: T,
    override val id: Int = 1,
    override val xRequestId: String? = null,

    ) : Result<T>(id = id, xRequestId = xRequestId) {
    /**
     * Replaces the payload but keeps this result's id and xRequestId.
     */
    fun <S> withData(data: S): Success<S> {
        return Success(
            data = data,
            id = this.id,
            xRequestId = this.xRequestId
        )
    }
}
