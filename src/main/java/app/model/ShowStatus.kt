package app.model

import ru.drarerio.app.data.network.models.shows.ApiShowWatchStatus

/**
 * Available shows watch statuses, mapped to [ApiShowWatchStatus].
 *
 * @param apiAlias ID for mapping to API model and for comparing.
 */
enum class ShowWatchStatus(val apiAlias: String) {

    WATCHING("watching"),
    WILL("later"),
    /**
     * The backend aliases differ from the names: WILL is "later" and DROPPED is "cancelled".
     * Compare on apiAlias.
     */
    DROPPED("cancelled"),
    WATCHED("finished"),
    NOT_WATCHING("remove"),
    ;

    fun toApiStatus(): ApiShowWatchStatus = when (this) {
        WATCHING -> ApiShowWatchStatus.WATCHING
        WILL -> ApiShowWatchStatus.WILL
        DROPPED -> ApiShowWatchStatus.DROPPED
        WATCHED -> ApiShowWatchStatus.WATCHED
        NOT_WATCHING -> ApiShowWatchStatus.NOT_WATCHING
    }

    companion object {
        /**
         * A null or blank alias maps to NOT_WATCHING. An unknown non-blank alias returns null.
         */
        fun fromApiAlias(apiAlias: String?): ShowWatchStatus? {
            if (apiAlias == null || apiAlias.isBlank()) return NOT_WATCHING
            return ShowWatchStatus.entries.firstOrNull { it.apiAlias == apiAlias }
        }
    }
}
