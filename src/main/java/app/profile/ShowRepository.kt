package app.profile

import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.fragment.CoroutineCollections
import app.ui.model.UnwatchedEpisodesContainer
import app.util.isInFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ShowRepository {

    suspend fun getAllUnwatchedEpisodesByShowId(showId: Int, seasonId: Int?): Result<UnwatchedEpisodesContainer> =
        coroutineScope {
            // An episode counts as done once it has a watch date or is ignored; only done ids are
            // kept, so they can be subtracted later. This runs in parallel with the show or season
            // fetch.
            val watchedOrIgnoredIds =
                async(Dispatchers.IO) {
                    when (val profileEpisodes = getProfileEpisodes(showId)) {
                        is Success -> {
                            Success(
                                CoroutineCollections.mapNotNullAsync(profileEpisodes.data) {
                                    if (it.watchDate == null && !it.isIgnored) {
                                        null
                                    } else {
                                        it.id
                                    }
                                }.toSet(),
                            )
                        }
                        is Failure -> {
                            profileEpisodes.retype()
                        }
                    }
                }

            // The whole show is fetched only when no season is given, bypassing the cache. Exactly
            // one of the two deferreds is non-null.
            val showDeferred = if (seasonId == null) {
                async(Dispatchers.IO,
                    block = { getShowById(showId, null, bypassCache = true) },
                )
            } else {
                null
            }

            val seasonDeferred =
                if (seasonId != null) {
                    async(Dispatchers.IO) { getSeasonEpisodes(showId, seasonId, true, false) }
                } else {
                    null
                }

            val watchedIds =
                when (val watchedResult = watchedOrIgnoredIds.await()) {
                    is Success -> {
                        watchedResult.data
                    }
                    is Failure -> {
                        // The watched set is needed by every branch, so its failure is returned
                        // first. The enclosing scope still waits for the other fetch to finish.
                        return@coroutineScope watchedResult.retype()
                    }
                }

            val airedWithAirDates = mutableListOf<Int>()
            val aired = mutableListOf<Int>()
            val airedIgnored = mutableListOf<Int>()
            val specials = mutableListOf<Int>()
            val specialIgnored = mutableListOf<Int>()

            val show =
                when (val showResult = showDeferred?.await()) {
                    is Success -> {
                        showResult.data
                    }
                    is Failure -> {
                        return@coroutineScope showResult.retype()
                    }
                    null -> {
                        null
                    }
                }

            val seasonEpisodes =
                when (val seasonResult = seasonDeferred?.await()) {
                    is Success -> {
                        seasonResult.data
                    }
                    is Failure -> {
                        return@coroutineScope seasonResult.retype()
                    }
                    null -> {
                        null
                    }
                }

            // Either episode list is used. Only one of the two is non-null, because each fetch
            // depends on whether a season is given.
            if ((show != null && show.isAllEpisodesInSeasons) || seasonId != null) {
                (show?.getEpisodes() ?: seasonEpisodes)
                    ?.let { episodes ->
                        CoroutineCollections.mapNotNullAsync(episodes) { episode ->
                            val airDate = episode.airDateUTC
                            // Future-dated episodes are dropped, but episodes with no air date are
                            // kept and sorted into the ignored lists below.
                            if (airDate != null && isInFuture(airDate)) {
                                null
                            } else {
                                episode
                            }
                        }
                    }
                    ?.toSet()
                    ?.forEach { episode ->
                        if (episode.id in watchedIds) {
                            return@forEach
                        }
                        // This list takes both specials and regular episodes that have an air
                        // date.
                        if (episode.airDateUTC != null) {
                            airedWithAirDates.add(episode.id)
                        }
                        if (episode.isSpecial) {
                            if (episode.airDateUTC != null) {
                                specials.add(episode.id)
                            } else {
                                specialIgnored.add(episode.id)
                            }
                        } else if (episode.airDateUTC != null) {
                            aired.add(episode.id)
                        } else {
                            airedIgnored.add(episode.id)
                        }
                    }
            } else if (show != null && !show.isAllEpisodesInSeasons) {
                // Air dates are looked up for the first season key only. Here appearanceEpisodes
                // holds future-dated ids, which are then excluded.
                val season = show.episodeIdsBySeason.keys.firstOrNull()
                if (season != null) {
                    val appearanceEpisodes =
                        when (
                            val episodes = getSeasonEpisodes(showId, season, true, false)
                        ) {
                            is Success -> {
                                CoroutineCollections.mapNotNullAsync(episodes.data) { episode ->
                                    val airDate = episode.airDateUTC
                                    if (airDate != null && isInFuture(airDate)) {
                                        episode.id
                                    } else {
                                        null
                                    }
                                }
                            }
                            is Failure -> {
                                return@coroutineScope episodes.retype()
                            }
                        }.toSet()

                    // Not yet aired and already watched or ignored episodes are left out
                    val showSpecialsIds = show.specialIdsBySeason.values.flatten().toSet()
                    // For example, episodes {1,2,3,4}, specials {4}, appearanceEpisodes {3} and
                    // watched {1} give unwatchedEpisodes {2,4}, unwatchedSpecials {4} and regular
                    // {2}. This branch never fills the ignored lists.
                    val unwatchedSpecials = showSpecialsIds - appearanceEpisodes - watchedIds
                    val unwatchedEpisodes =
                        show.episodeIdsBySeason.values.flatten().toSet() - appearanceEpisodes - watchedIds
                    val unwatchedRegularEpisodes = unwatchedEpisodes - unwatchedSpecials

                    airedWithAirDates.addAll(unwatchedEpisodes)
                    aired.addAll(unwatchedRegularEpisodes)
                    specials.addAll(unwatchedSpecials)
                }
            }

            // Lists are never null. With no matching episodes they are empty.
            Success(
                UnwatchedEpisodesContainer(
                    airedWithAirDates = airedWithAirDates,
                    aired = aired,
                    airedIgnored = airedIgnored,
                    specials = specials,
                    specialIgnored = specialIgnored,
                ),
            )
        }
}
