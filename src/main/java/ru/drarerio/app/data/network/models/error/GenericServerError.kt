/*
 * Sealed marker narrowing GenericError; its implementations must share this module and package.
 */
package ru.drarerio.app.data.network.models.error

sealed interface GenericServerError : GenericError
