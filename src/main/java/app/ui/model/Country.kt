/*
 * Serializable country choice: the offered values and a nullable selected one, each pairing a
 * display title with an API string.
 */
package app.ui.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ru.drarerio.app.data.ui.Country")
data class Country(
    val selectedValue: Value?,
    val values: List<Value>,
) {
    @Serializable
    @SerialName("ru.drarerio.app.data.ui.Country.Value")
    data class Value(
        val title: String,
        val apiValue: String
    )
}
