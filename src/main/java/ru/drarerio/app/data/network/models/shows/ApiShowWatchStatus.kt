/*
 * Maps the alias strings that appear in JSON to enum constants, and those constants on to the UI
 * ShowWatchStatus. Through @JsonAdapter, Gson uses the nested adapter for this type. Writing emits
 * a constant's alias, and reading turns a string into a constant through getByApiAliasOrNull.
 */
package ru.drarerio.app.data.network.models.shows

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.model.ShowWatchStatus

@JsonAdapter(value = ApiShowWatchStatus.ApiShowWatchStatusTypeAdapter::class)
enum class ApiShowWatchStatus (val apiAlias: String) {
    WATCHING("watching"),
    WILL("later"),
    DROPPED("cancelled"),
    WATCHED("finished"),
    NOT_WATCHING("remove")
    ;

    fun toUiShowWatchStatus(): ShowWatchStatus = when (this) {
        WATCHING -> ShowWatchStatus.WATCHING
        WILL -> ShowWatchStatus.WILL
        DROPPED -> ShowWatchStatus.DROPPED
        WATCHED -> ShowWatchStatus.WATCHED
        NOT_WATCHING -> ShowWatchStatus.NOT_WATCHING
    }

    companion object {
        fun getByApiAliasOrNull(apiAlias: String?): ApiShowWatchStatus? {
            // Null or blank input counts as NOT_WATCHING, while a non-blank string matching no
            // alias, such as "paused", gives null.
            if (apiAlias.isNullOrBlank()) return NOT_WATCHING
            return entries.find { it.apiAlias == apiAlias }
        }
    }

    class ApiShowWatchStatusTypeAdapter : TypeAdapter<ApiShowWatchStatus>() {
        override fun write(writer: JsonWriter?, value: ApiShowWatchStatus?) {
            // A null value passes a null alias, which JsonWriter writes as a JSON null.
            writer?.value(value?.apiAlias)
        }

        override fun read(reader: JsonReader?): ApiShowWatchStatus? {
            // A JSON null token is consumed and read as null, whereas a blank string goes on to
            // become NOT_WATCHING.
            if (reader != null && reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            val apiAlias = reader?.nextString()
            return getByApiAliasOrNull(apiAlias)
        }
    }
}
