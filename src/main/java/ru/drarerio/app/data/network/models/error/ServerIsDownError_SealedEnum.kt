/*
 * Gives ServerIsDownError and its companion enum-style name, ordinal, values and valueOf by
 * delegating each to the ServerIsDownErrorSealedEnum object.
 */
package ru.drarerio.app.data.network.models.error

public inline val ServerIsDownError.name: String
  get() = ServerIsDownErrorSealedEnum.nameOf(this)

public inline val ServerIsDownError.ordinal: Int
  get() = ServerIsDownErrorSealedEnum.ordinalOf(this)

public inline val ServerIsDownError.Companion.sealedEnum: ServerIsDownErrorSealedEnum
  get() = ServerIsDownErrorSealedEnum

public inline val ServerIsDownError.Companion.values: List<ServerIsDownError>
  get() = ServerIsDownErrorSealedEnum.values

/**
 * Throws IllegalArgumentException for any string that name would not produce.
 */
public inline fun ServerIsDownError.Companion.valueOf(name: String): ServerIsDownError =
  ServerIsDownErrorSealedEnum.valueOf(name)
