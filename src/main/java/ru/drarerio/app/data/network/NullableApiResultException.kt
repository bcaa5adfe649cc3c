/*
 * Exception with no message or cause, so callers can tell it apart only by its type.
 */
package ru.drarerio.app.data.network

class NullableApiResultException : Exception()
