package ru.drarerio.app.data.network.models.error

import androidx.annotation.StringRes

/**
 * Sealed, so every implementation lives in this package and module and a when over it can be
 * exhaustive.
 */
sealed interface GenericError {

    val code: Int
    val message: String
    @get:StringRes val titleRes: Int

    /**
     * trim drops the trailing space when the message is empty, e.g. code 2222 with an empty
     * message gives "2222".
     */
    val codeWithMessage: String
        get() = "${code} ${message}".trim()

    /**
     * Gets an error name: the class simple name and constant name for enum errors,
     * otherwise the superclass and class simple names, or only the class simple name
     * when the superclass name is blank.
     */
    val errorName: String
        get() {
            val className = javaClass.simpleName
            // For an enum constant this gives e.g. "ClientError.REQUEST_CANCELLED".
            return if (this is Enum<*>) {
                "${className}.${this.name}"
            } else {
                val errorClassName = javaClass.superclass?.simpleName.orEmpty()
                if (errorClassName.isBlank()) {
                    className
                } else {
                    "${errorClassName}.${className}"
                }
            }
        }
}
