/*
 * Maps the movie API's production status strings to enum entries, and from there to the domain
 * MovieStatus. Gson uses the nested type adapter through the annotation: it reads a string and
 * matches it exactly against apiAlias, and writes apiAlias back out.
 */
package ru.drarerio.app.data.network.models.movies

import app.domain.MovieStatus

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

@JsonAdapter(ApiMovieStatus.ApiMovieStatusTypeAdapter::class)
enum class ApiMovieStatus(
    val apiAlias: String,
) {
    RELEASED("Released"),
    POST_PRODUCTION("Post Production"),
    IN_PRODUCTION("In Production"),
    PLANNED("Planned"),
    RUMORED("Rumored"),
    CANCELED("Canceled"),
    ;

    fun toUiMovieStatus(): MovieStatus {
        return when (this) {
            RUMORED -> MovieStatus.RUMORED
            PLANNED -> MovieStatus.PLANNED
            IN_PRODUCTION -> MovieStatus.IN_PRODUCTION
            POST_PRODUCTION -> MovieStatus.POST_PRODUCTION
            RELEASED -> MovieStatus.RELEASED
            CANCELED -> MovieStatus.CANCELED
        }
    }

    class ApiMovieStatusTypeAdapter : TypeAdapter<ApiMovieStatus>() {

        override fun write(writer: JsonWriter?, type: ApiMovieStatus?) {
            // A null status writes a JSON null, because value receives a null string.
            writer?.value(type?.apiAlias)
        }

        /**
         * A JSON null token is consumed and yields null; any other token is read as a string, and
         * unknown, empty or blank text also becomes null.
         */
        override fun read(reader: JsonReader?): ApiMovieStatus? {
            return when (reader?.peek() ) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                else -> getByApiAliasOrNull(reader?.nextString())
            }
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Released" returns RELEASED while "released"
         * returns null.
         */
        fun getByApiAliasOrNull(apiAlias: String?): ApiMovieStatus? {
            if (apiAlias.isNullOrBlank()) return null

            return entries.firstOrNull {
                it.apiAlias == apiAlias
            }
        }
    }
}
