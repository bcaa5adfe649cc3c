/*
 * Wraps an API GenericError in an exception and exposes it as error.
 */
package ru.drarerio.app.data

import ru.drarerio.app.data.network.models.error.GenericError

class ResponseStateException(val error: GenericError) : Exception()
