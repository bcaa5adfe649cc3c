/*
 * Adds an isFemale property to UserGender that is true only for FEMALE.
 */
package app.model

val UserGender.isFemale: Boolean
    get() = this == UserGender.FEMALE
