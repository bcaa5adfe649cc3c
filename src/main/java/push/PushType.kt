/*
 * Maps push type strings to enum entries. fromValue returns null for a null or unknown string, and
 * matching is case-sensitive.
 */
package push

enum class PushType(val value: String) {
    NEW_ACHIEVEMENT("achievement"),
    NEW_EPISODES("newEpisodes"),
    NEW_EPISODE_REPLY("newEpisodeReply"),
    NEW_NEWS_REPLY("newNewsReply"),
    NEW_MOVIE_REPLY(value = "newMovieReply"),
    PRO_GIFT("proGift"),
    PROMOTIONS("promotions");

    companion object {
        fun fromValue(pushType: String?): PushType? = entries.find { it.value == pushType }
    }
}
