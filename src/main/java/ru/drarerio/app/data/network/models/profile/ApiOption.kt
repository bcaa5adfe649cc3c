/*
 * A title and value pair of strings; data class equality compares both.
 */
package ru.drarerio.app.data.network.models.profile

data class ApiOption(
    val title: String,
    val value: String
)
