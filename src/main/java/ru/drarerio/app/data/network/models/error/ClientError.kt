/*
 * Enumerates errors raised on the client side. Each entry uses a shared default title unless it
 * passes its own, as REQUEST_CANCELLED does.
 */
package ru.drarerio.app.data.network.models.error

import androidx.annotation.StringRes

enum class ClientError(
    override val code: Int,
    override val message: String,
    @StringRes override val titleRes: Int = 2131951823
) : GenericError {

    REQUEST_CANCELLED(
        code = 2222,
        message = "Request canceled",
        titleRes = 2131951824
    ),
}
