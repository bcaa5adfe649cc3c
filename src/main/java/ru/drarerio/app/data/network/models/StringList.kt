/*
 * A list of strings wrapped in a single data property so kotlinx.serialization can handle it.
 */
package ru.drarerio.app.data.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StringList(
    val data: List<String>
)
