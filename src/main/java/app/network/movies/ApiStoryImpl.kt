/*
 * Builds the stories shown to the user from one batched network call and caches them, so that the
 * id-based lookups can serve later requests. getStories first checks a remote feature flag and a
 * story config. It then builds a fixed first story, followed by optional stories for online
 * episodes, popular shows and most commented episodes. Story and element ids are numbered by
 * continuing from what is already in the list. The result replaces the contents of a state flow,
 * which getStoryIds, getStoryElementIds, getStoryElement and findStoryById read, so those find no
 * stories until getStories has stored a successful result.
 */
package app.network.movies

import api.EpisodeBatchApi
import api.StoryApi
import app.analytics.AnalyticsUtils
import app.content.ImageCategory
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.env.RemoteConfigRepository
import app.result.Failure
import app.result.Success
import app.utils.UrlFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import ru.drarerio.app.App
import ru.drarerio.app.data.network.models.common.ApiEpisodeSummary
import ru.drarerio.app.data.network.models.common.ApiOnlineEpisode
import ru.drarerio.app.data.network.models.common.ApiShow
import ru.drarerio.app.data.network.models.common.ApiShowSummary
import ru.drarerio.app.data.network.models.site.ApiTopEpisodeComments
import ru.drarerio.app.data.network.models.story.ApiStory

/**
 * The instance holds the cached stories, so the lookups only see what getStories built on this
 * same instance.
 */
class ApiStoryImpl(
    private val apiBatchRepository: EpisodeBatchApi,
    private val remoteConfig: RemoteConfigRepository,
) : StoryApi {

    /**
     * Starts empty and is overwritten whole on each successful fetch; a failed fetch leaves it as
     * it was.
     */
    private val stories = MutableStateFlow<List<ApiStory>>(emptyList())

    /**
     * Media image URL, sharded by the first character of [hash] and the two characters after it.
     */
    private fun buildImageUrl(entity: String, hash: String): String = UrlFactory
        .buildUrlForTarget(UrlFactory.Target.MEDIA_IMAGE)
        .newBuilder()
        .addPathSegment("media")
        .addPathSegment(entity)
        .addPathSegment("1024")
        .addPathSegment(hash.first().toString())
        .addPathSegment(hash.substring(1, 3))
        .addPathSegment(hash)
        .build().toString()

    /**
     * Returns an empty list without touching the cache when the feature is off or no story config
     * exists; the three config limits are passed through to the batch call.
     */
    override suspend fun getStories(): List<ApiStory> {
        if (!remoteConfig.isFeatureEnabled())
            return emptyList()

        val config = remoteConfig.getStoryConfig()
            ?: return emptyList()

        return when (val response = apiBatchRepository.fetchStories(
            config.maxPopularShowsCount,
            config.maxMostCommentedEpisodes,
            config.maxOnlineEpisodesCount
        )) {
            is Success -> {
                // Ids are derived from this growing list, so each story must be appended before
                // the next one is built.
                val updated = mutableListOf<ApiStory>()

                // The fixed first story has no elements and gets id 0, since nextStoryIndex of an
                // empty list is 0.
                updated += ApiStory(
                    id = nextStoryIndex(updated),
                    cover = ImageUrlBuilder.build(
                        ImageCategory.SHOWS,
                        ImageSize.SIZE_FIT_960_NORMAL,
                        "073db039e64c1d43e75b9f69952b661a.jpg"
                    ),
                    title = "Random Choice",
                    isWatched = false,
                    elements = emptyList(),
                    tempTitleRes = 2131952931
                )

                val apiBatchStories = response.data
                buildOnlineEpisodesStory(nextStoryIndex(updated), apiBatchStories.onlineShows)
                    ?.also { updated += it }
                // Example: with 3 online episodes and 2 popular shows, the stories get ids 0, 1
                // and 2, and the elements get ids 0–2 and then 3–4. If the online list is empty,
                // popular shows get story id 1 and element ids start at 0, because the fixed story
                // has no elements.
                buildPopularShowsStory(
                    apiBatchStories.popularShows,
                    nextStoryElementIndex(updated),
                    nextStoryIndex(updated)
                )
                    ?.also { updated += it }
                // Numbering continues after popular shows, or after online episodes when the
                // popular shows list was empty.
                buildTopCommentsStory(
                    apiBatchStories.mostCommentedEpisodes,
                    nextStoryElementIndex(updated),
                    nextStoryIndex(updated)
                )
                    ?.also { updated += it }

                stories.update { updated }

                updated
            }
            is Failure -> {
                // On failure the previously cached list is returned, which is empty before any
                // successful fetch.
                stories.value
            }
        }
    }

    override suspend fun getStoryIds(): List<Int> = stories.value.map { it.id }

    /**
     * In debug builds a missing id throws; otherwise it is reported to analytics with the current
     * snapshot, and an empty list is returned.
     */
    override suspend fun getStoryElementIds(id: Int): List<Int> {
        // Read once for the analytics report; findStoryById reads the flow again on its own.
        val allStories = stories.value
        return findStoryById(id)?.elements?.map { it.id } ?: run {
            if (App.isDebug)
                throw IllegalArgumentException("Can't find story elements for id = $id")
            else {
                AnalyticsUtils.reportMissingStoryElements(id, allStories)
                emptyList()
            }
        }
    }

    /**
     * Scans every element of every story and returns the first match; within one fetch, element
     * ids run on across stories, so an id picks out a single element.
     */
    override suspend fun getStoryElement(id: Int): ApiStory.ApiStoryElement? {
        stories.value.forEach { story ->
            story.elements.forEach { element ->
                if (element.id == id)
                    return element
            }
        }

        // A miss is logged but not thrown, unlike in getStoryElementIds.
        AnalyticsUtils.logThrowable(IllegalArgumentException("Can't find story element for id = $id"))

        return null
    }

    /**
     * Checks the sources in a fixed order: episode summary, online episode, show, then show
     * summary. It takes only the first hash of the first non-empty image list, and returns null
     * when none has images.
     */
    private fun findPosterUrl(
        show: ApiShow? = null,
        showSummary: ApiShowSummary? = null,
        episodeSummary: ApiEpisodeSummary? = null,
        onlineEpisode: ApiOnlineEpisode? = null,
    ): String? {
        episodeSummary?.images?.takeIf { it.isNotEmpty() }?.run {
            return buildImageUrl("episodes", first())
        }
        onlineEpisode?.images?.takeIf { it.isNotEmpty() }?.run {
            return buildImageUrl("episodes", first())
        }
        show?.images?.takeIf { it.isNotEmpty() }?.run {
            return buildImageUrl("shows", first())
        }
        showSummary?.images?.takeIf { it.isNotEmpty() }?.run {
            return buildImageUrl("shows", first())
        }
        return null
    }

    /**
     * Null if the list is empty or its last story has no elements.
     */
    private fun List<ApiStory>.lastStoryElementId() = lastOrNull()?.elements?.lastOrNull()?.id

    private fun nextStoryElementIndex(list: List<ApiStory>) = list.lastStoryElementId().nextIndex()

    private fun List<ApiStory>.lastStoryId() = lastOrNull()?.id

    private fun nextStoryIndex(list: List<ApiStory>) = list.lastStoryId().nextIndex()

    /**
     * Null means there is nothing to follow, so numbering starts at 0; otherwise the next number
     * is one more, e.g. 4 gives 5.
     */
    private fun Int?.nextIndex() = this?.inc() ?: 0

    /**
     * Element ids here are list positions starting at 0, not continued from earlier stories; only
     * the elementless first story comes before this one. The cover is the first element's poster.
     */
    private fun buildOnlineEpisodesStory(
        storyIndex: Int,
        onlineShows: List<ApiOnlineEpisode>
    ): ApiStory? {
        return if (onlineShows.isNotEmpty()) {
            val updated = mutableListOf<ApiStory.ApiStoryElement>()
            for (i in onlineShows.indices) {
                val onlineEpisode = onlineShows[i]
                updated += ApiStory.ApiStoryElement(
                    id = i,
                    image = findPosterUrl(onlineEpisode = onlineEpisode),
                    title = "${onlineEpisode.shortName} - ${onlineEpisode.title}",
                    description = onlineEpisode.show.title,
                    button = ApiStory.ApiStoryElement.Button(
                        text = "Open «${onlineEpisode.title}»",
                        episodeId = onlineEpisode.id,
                        contentAlias = null,
                        link = null
                    ),
                )
            }
            ApiStory(
                id = storyIndex,
                cover = updated.firstOrNull()?.image,
                title = "Watch in app",
                isWatched = false,
                elements = updated,
                tempTitleRes = 2131952933,
            )
        } else null
    }

    private fun buildPopularShowsStory(
        popularShows: List<ApiShow>,
        firstStoryElementIndex: Int,
        storyIndex: Int,
    ): ApiStory? {
        return if (popularShows.isNotEmpty()) {
            val updated = mutableListOf<ApiStory.ApiStoryElement>()
            // Ids count up from firstStoryElementIndex, one per show.
            var id = firstStoryElementIndex
            for (show in popularShows) {
                // tempDescriptionParam is null when the show has no rating.
                updated += ApiStory.ApiStoryElement(
                    id = id++,
                    image = findPosterUrl(show = show),
                    title = show.title,
                    description = "Acme rating: ${show.rating}",
                    button = ApiStory.ApiStoryElement.Button(
                        text = "Open «${show.title}»",
                        showId = show.id,
                        contentAlias = null,
                        link = null
                    ),
                    tempDescriptionRes = 2131952927,
                    tempDescriptionParam = show.rating?.toString()
                )
            }

            // The cover comes from the first show's own image field, not from findPosterUrl.
            ApiStory(
                id = storyIndex,
                cover = popularShows.firstOrNull()?.image,
                title = "Popular TV Shows",
                isWatched = false,
                elements = updated,
                tempTitleRes = 2131952930,
            )
        } else null
    }

    /**
     * Entries lacking a show or an episode are skipped without using up an id, so the story can be
     * returned with no elements at all.
     */
    private fun buildTopCommentsStory(
        mostCommentedEpisodes: List<ApiTopEpisodeComments>,
        firstStoryElementIndex: Int,
        storyIndex: Int
    ): ApiStory? {
        return if (mostCommentedEpisodes.isNotEmpty()) {
            val updated = mutableListOf<ApiStory.ApiStoryElement>()
            var id = firstStoryElementIndex
            for (topComment in mostCommentedEpisodes) {
                if (topComment.show != null && topComment.episode != null) {
                    updated += ApiStory.ApiStoryElement(
                        id = id++,
                        image = findPosterUrl(
                            showSummary = topComment.show,
                            episodeSummary = topComment.episode,
                        ),
                        title = "${topComment.show.title}, «${topComment.episode.title}»",
                        description = "«${topComment.episode.title}» with ${topComment.episode.commentsCount} comments",
                        button = ApiStory.ApiStoryElement.Button(
                            text = "Open episode",
                            episodeId = topComment.episode.id,
                            contentAlias = null,
                        link = null
                        ),
                        tempDescriptionRes = 2131952925,
                        tempDescriptionParam = topComment.episode.commentsCount.toString()
                    )
                }
            }

            // Episode image first, then show image, else an empty string
            val firstTopComment = mostCommentedEpisodes.firstOrNull()
            // The cover is taken from the first entry even when that entry was skipped above.
            ApiStory(
                id = storyIndex,
                cover = when {
                    !firstTopComment?.episode?.image.isNullOrBlank() -> firstTopComment?.episode?.image
                    !firstTopComment?.show?.image.isNullOrBlank() -> firstTopComment?.show?.image
                    else -> ""
                },
                title = "Most commented episodes",
                isWatched = false,
                elements = updated,
                tempTitleRes = 2131952926,
            )
        } else null
    }

    /**
     * Linear search of the cached stories; returns null until getStories has stored a list that
     * contains id.
     */
    suspend fun findStoryById(id: Int): ApiStory? {
        return stories.value.find { it.id == id }
    }
}
