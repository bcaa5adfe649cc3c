/*
 * Models an error returned by the server, with an optional code, message and data payload. Gson
 * reads the payload through the adapter attached to Data. It tries a Ban object first. If that
 * fails, it keeps the raw value as Text.
 */
package ru.drarerio.app.data.network.models.error

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

data class ApiError(
    val code: Int?,
    val message: String?,
    val data: Data?
) {

    class ApiErrorDataTypeAdapter : TypeAdapter<Data?>() {

        private val gson: Gson = Gson()

        override fun read(reader: JsonReader?): Data? {
            // A JSON null is consumed and gives null rather than a Data instance, so later tokens
            // stay aligned.
            if (reader != null && reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            try {
                // An object such as {"endsAt": "..."} becomes a Ban. Other token types throw and
                // drop into the fallback.
                return gson.fromJson(
                    reader,
                    object : TypeToken<Data.Ban>() {}.type
                )
            } catch (t: Throwable) {
                // Not a ban object: keep the raw value as text
                val token = reader?.peek()
                // Strings and numbers keep their text, so 42 becomes Text("42"). Booleans, arrays
                // and objects are re-serialized to their JSON text.
                return Data.Text(
                    if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                        reader?.nextString()
                    } else {
                        reader?.let { gson.fromJson<JsonElement>(it, JsonElement::class.java)?.toString() }
                    }
                )
            }
        }

        override fun write(out: JsonWriter?, value: Data?) {
            // Every case writes a single string or null, so a Ban is emitted as a quoted JSON
            // string rather than a nested object.
            out?.value(
                when (value) {
                    null -> null
                    is Data.Text -> value.text
                    is Data.Ban -> gson.toJson(value)
                }
            )
        }
    }

    /**
     * Gson uses this adapter wherever a Data value is read or written.
     */
    @JsonAdapter(ApiErrorDataTypeAdapter::class)
    sealed class Data {

        data class Ban(
            val endsAt: String? = null
        ) : Data()

        data class Text(
            val text: String? = null
        ) : Data()
    }
}
