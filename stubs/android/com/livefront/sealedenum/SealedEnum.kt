package com.livefront.sealedenum

/**
 * Stand-in for the SealedEnum interface of the sealed-enum library (not on Maven Central here),
 * with only the members the app's generated sealed-enum objects implement.
 */
interface SealedEnum<T> {
    val values: List<T>

    fun ordinalOf(obj: T): Int

    fun nameOf(obj: T): String

    fun valueOf(name: String): T
}
