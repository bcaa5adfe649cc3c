/*
 * Maps a user's watch status between the API's string aliases and an enum, and from that enum to
 * the app's MovieWatchStatus. Gson routes every read and write of this enum through the nested
 * adapter. The adapter reads a string and resolves it through the companion lookup. A JSON null
 * gives null, a blank string gives NOT_WATCHED, and an unrecognised alias gives null.
 */
package ru.drarerio.app.data.network.models.movies

import app.model.MovieWatchStatus
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

@JsonAdapter(ApiMovieWatchStatus.ApiMovieWatchStatusTypeAdapter::class)
enum class ApiMovieWatchStatus(val apiAlias: String) {
    WILL_WATCH("later"),
    WATCHED("finished"),
    NOT_WATCHED("remove");


    fun toUiMovieWatchStatus(): MovieWatchStatus {
        return when (this) {
            WILL_WATCH -> MovieWatchStatus.WILL_WATCH
            WATCHED -> MovieWatchStatus.WATCHED
            NOT_WATCHED -> MovieWatchStatus.NOT_WATCHED
        }
    }

    class ApiMovieWatchStatusTypeAdapter : TypeAdapter<ApiMovieWatchStatus>() {

        /**
         * The null token must be consumed so the reader moves past it. That case yields null, not
         * the NOT_WATCHED that an empty string would yield.
         */
        override fun read(reader: JsonReader?): ApiMovieWatchStatus? {
            if (reader != null && reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val apiAlias = reader?.nextString()
            return getByApiAliasOrNull(apiAlias)
        }

        /**
         * A null value reaches JsonWriter.value(String) as null, which Gson writes as a JSON null.
         */
        override fun write(writer: JsonWriter?, value: ApiMovieWatchStatus?) {
            writer?.value(value?.apiAlias)
        }

    }

    companion object {

        // Missing or blank aliases map to NOT_WATCHED; unknown aliases map to null.
        fun getByApiAliasOrNull(apiAlias: String?): ApiMovieWatchStatus? {
            if (apiAlias.isNullOrBlank()) {
                return NOT_WATCHED
            }

            // Matching is exact and case-sensitive, so "finished" gives WATCHED while "Finished"
            // gives null.
            return entries.firstOrNull { entry -> entry.apiAlias == apiAlias }
        }

    }
}
