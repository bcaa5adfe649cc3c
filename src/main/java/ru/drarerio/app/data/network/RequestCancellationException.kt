/*
 * IOException subclass that keeps the given throwable as its cause, so IOException handlers also
 * catch it.
 */
package ru.drarerio.app.data.network

import java.io.IOException

class RequestCancellationException(cause: Throwable) : IOException(cause)
