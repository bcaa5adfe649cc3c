/*
 * A plain set of feed identifiers with no fields; several constants name counts, such as found
 * shows, actors, movies, users, collections and list items, rather than content lists.
 */
package app.model

enum class ContentFeed {
    POPULAR_TV_SHOWS,
    MOST_COMMENTED_EPISODES,
    RECOMMENDATION_SHOWS,
    ARTICLES,
    ARTICLES_FOR_USER,
    UNWATCHED_SHOWS,
    SOON_EPISODES,
    FOUND_SHOWS_COUNT,
    FOUND_ACTORS_COUNT,
    FOUND_MOVIES_COUNT,
    FOUND_USERS_COUNT,
    FOUND_COLLECTIONS_COUNT,
    MOVIES_IN_LIST_COUNT,
    SHOWS_IN_LIST_COUNT,
    EPISODES_IN_LIST_COUNT,
    LIST_COUNT,
    SHOW_OR_MOVIE_ARTICLES,
    FRIENDS_RATINGS,
    WATCH_ONLINE,
    DISCUSSION,
    READ_ALSO,
    ACTOR_INFO,
    ACTOR_TV_SHOWS,
    ACTOR_MOVIES,
    TRAILERS,
    USERS_ALSO_WATCH,
    COLLECTION,
    ;
}
