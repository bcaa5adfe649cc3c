/*
 * Wraps a code, message and title built at runtime, with data-class equality.
 */
package ru.drarerio.app.data.network.models.error

import androidx.annotation.StringRes

data class GeneratedError(
    override val code: Int,
    override val message: String,
    @StringRes override val titleRes: Int
) : GenericError
