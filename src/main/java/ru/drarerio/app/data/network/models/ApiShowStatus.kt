/*
 * Maps API show status strings onto six statuses, each owning one or more alias strings, and from
 * those onto the UI status enum. Gson reads a string and picks the first status whose aliases
 * contain it exactly. It writes a status back as its first alias, so "Final Season" is read as
 * RUNNING but written as "Returning Series".
 */
package ru.drarerio.app.data.network.models

import app.ui.model.ShowStatus
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson reads and writes every value of this type through the nested adapter rather than by
 * constant name.
 */
@JsonAdapter(ApiShowStatus.ApiShowStatusTypeAdapter::class)
enum class ApiShowStatus(val apiAliases: List<String>) {
    IN_DEVELOPMENT(
        listOf(
            "In Development"
        )
    ),
    NEW(
        listOf(
            "New Series"
        )
    ),
    RUNNING(
        listOf(
            "Returning Series",
            "Final Season"
        )
    ),
    TO_BE_DETERMINED(
        listOf(
            "TBD/On The Bubble",
            "On Hiatus"
        )
    ),
    ENDED(
        listOf(
            "Canceled/Ended",
            "Never Aired"
        )
    ),
    PILOT(
        listOf(
            "Pilot Ordered",
            "Pilot Rejected"
        )
    );

    fun toUiShowStatus(): ShowStatus {
        return when (this) {
            IN_DEVELOPMENT -> ShowStatus.IN_DEVELOPMENT
            NEW -> ShowStatus.NEW
            RUNNING -> ShowStatus.RUNNING
            TO_BE_DETERMINED -> ShowStatus.TO_BE_DETERMINED
            ENDED -> ShowStatus.ENDED
            PILOT -> ShowStatus.PILOT
        }
    }

    class ApiShowStatusTypeAdapter : TypeAdapter<ApiShowStatus?>() {

        // Serializes a status as its first API alias
        override fun write(out: JsonWriter?, value: ApiShowStatus?) {
            out?.value(value?.apiAliases?.firstOrNull())
        }

        override fun read(`in`: JsonReader?): ApiShowStatus? {
            // A JSON null is consumed so the reader moves past it, then becomes null.
            return if (`in`?.peek() == JsonToken.NULL) {
                `in`?.skipValue()
                null
            } else {
                // A string that matches no alias, such as a bare "Ended", gives null rather than
                // an error.
                getByApiAliasOrNull(`in`?.nextString())
            }
        }
    }

    companion object {

        fun getByApiAliasOrNull(apiAlias: String?): ApiShowStatus? {
            // A null, empty or blank alias returns null without scanning, and the match is
            // case-sensitive.
            if (apiAlias.isNullOrBlank()) return null
            return entries.firstOrNull { it.apiAliases.contains(apiAlias) }
        }
    }
}
