/*
 * Turns one ProfileMovieData into the list state of a movie details screen in a single call to
 * map. Most optional blocks are built only when their source is present, non-blank, non-empty or
 * positive, and are left null otherwise. Every rating or flag that can change later starts idle,
 * and the user rating and emotions are also copied into backup fields. Collections merge movies
 * and shows into one list, ordered by the nested ReleaseOrderComparator before conversion. Similar
 * movies and the banner always start null.
 */
package app.mapper

import kotlinx.collections.immutable.toImmutableList
import app.domain.ProfileMovieData
import app.domain.UiMovieSummary
import app.filters2.FilterAlias
import app.model.ContentType
import app.model.FilterField
import app.model.MovieWatchStatus
import app.ui.fragment.formatCount
import app.ui.fragment.formatDate
import app.ui.model.BannerAdItem
import app.ui.model.CommentsItem
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ContentSection
import app.ui.model.HtmlTextItem
import app.ui.model.HtmlTextType
import app.ui.model.LabeledFiltersItem
import app.ui.model.ShowSummary
import app.ui.model.TypedValue2
import app.ui.model.UiContentInCollection
import app.ui.model.WatchCountItem
import app.util.toLocalDateTime
import movie.details.state.ContentState
import ru.drarerio.app.R

/**
 * Holds no fields, so one instance can serve any number of map calls.
 */
class MovieDetailsMapper {

    /**
     * Builds the details screen data from one profile movie. Nothing is in progress, the
     * description and online links start collapsed, and no note was deleted. adBanner is passed
     * through unchanged.
     */
    fun map(
        from: ProfileMovieData,
        isFemale: Boolean,
        adBanner: BannerAdItem?
    ): ContentState.Data.ListState.Data {
        // userRatingBackup and emotionsBackup start equal to the live values. The watch count can
        // change only when the status is WATCHED. statusItem has an empty title and takes its text
        // from the status string resource and its alias from the API status. The Kinopoisk block
        // needs a non-blank URL and the IMDb block a non-blank imdbId, which is also used as the
        // link. A rating of 0.0f shows "N/A", so 7.4f gives "7.4" and 0.0f gives "N/A". A vote
        // count of 0 or less gives a null complement.
        return ContentState.Data.ListState.Data(
            imageHash = from.imageHash,
            blurhash = from.imageInfo?.blurhash,
            title = from.title,
            titleOriginal = from.titleOriginal,
            watchStatus = from.watchStatus,
            status = from.status,
            isWatchStatusChanging = false,
            isRatingChanging = false,
            isFemale = isFemale,
            isTrending = from.isTrending,
            isTop250 = from.isTop250,
            userInfo = ContentProfileLogicItem(
                type = ContentProfileLogicItem.Type.MOVIE,
                userRating = from.userRating,
                userRatingBackup = from.userRating,
                drarerioRating = from.rating,
                countDrarerioRating = from.voted,
                countDrarerioRatingAsText = from.votedAsText,
                canRate = from.canRate,
            ),
            exclusiveOnlineLinkItem = from.onlineLinks?.exclusiveOnlineLinkLink,
            defaultOnlineLinks = from.onlineLinks?.watchedLinks,
            isDefaultLinksExpanded = false,
            justWatchLinks = from.justWatchLinks,
            isAuthorized = from.isAuthorized,
            prefCountry = from.prefCountry,
            ipCountry = from.ipCountry,
            statusItem = if (from.status != null)
                LabeledFiltersItem(
                    filterTitleRes = R.string.movie_status,
                    filterAlias = FilterAlias.MOVIE_STATUS,
                    values = listOf(
                        LabeledFiltersItem.LabeledFilterValue(
                            title = "",
                            titleRes = from.status.stringRes,
                            alias = from.status.toApiStatus().apiAlias
                        )
                    )
                )
            else null,
            watchCount = WatchCountItem(
                count = from.userWatchCount,
                isChangeAvailable = from.watchStatus == MovieWatchStatus.WATCHED,
                isFemale = isFemale,
                isLoading = false,
                watchDate = from.watchDate?.toLocalDateTime
            ),
            noteItem = from.note,
            noteItemDeleted = null,
            descriptionItem =
                if (!from.description.isNullOrBlank())
                    HtmlTextItem(
                        type = HtmlTextType.MOVIE_DESCRIPTION,
                        text = from.description,
                        linksEnabled = true,
                        maxLines = 10,
                        isExpanded = false
                    )
                else null,
            kinopoiskItem = if (!from.kinopoiskUrl.isNullOrBlank())
                TypedValue2.WithLink(
                    type = FilterField.RATING_KINOPOISK,
                    value = from.kinopoiskRating.takeIf { it != 0.0f }?.toString() ?: "N/A",
                    complement = from.kinopoiskVoted.takeIf { it > 0 }?.formatCount(withDelimiter = true),
                    link = from.kinopoiskUrl
                ) else null,
            imdbItem = if (!from.imdbId.isNullOrBlank())
                TypedValue2.WithLink(
                    type = FilterField.RATING_IMDB,
                    value = from.imdbRating.takeIf { it != 0.0f }?.toString() ?: "N/A",
                    complement = from.imdbVoted.takeIf { it > 0 }?.formatCount(withDelimiter = true),
                    link = from.imdbId
                ) else null,
            isReleased = from.isReleased,
            releaseDateItem = from.releaseDate?.let {
                // Reached only when releaseDate is non-null; formatDate produces the text. In the
                // filter lists that follow, countries keep their own alias, but genres and
                // production companies use their numeric id as text. Each section is null when its
                // source list is empty, so no cast gives a null castContainer.
                TypedValue2.Default(
                    type = FilterField.RELEASE_DATE,
                    value = it.formatDate()
                )
            },
            countriesItem = if (from.countries.isNotEmpty())
                LabeledFiltersItem(
                    filterTitleRes = R.string.countries,
                    filterAlias = FilterAlias.COUNTRY,
                    values = from.countries.map { LabeledFiltersItem.LabeledFilterValue(title = it.title, titleRes = null, alias = it.alias) }
                ) else null,
            genresItem = if (from.genres.isNotEmpty())
                LabeledFiltersItem(
                    filterTitleRes = R.string.genres,
                    filterAlias = FilterAlias.GENRE,
                    values = from.genres.map { LabeledFiltersItem.LabeledFilterValue(title = it.title, titleRes = null, alias = it.id.toString()) }
                ) else null,
            productionCompaniesItem = if (from.productionCompanies.isNotEmpty())
                LabeledFiltersItem(
                    filterTitleRes = R.string.production,
                    filterAlias = FilterAlias.MOVIE_PRODUCTION,
                    values = from.productionCompanies.map { LabeledFiltersItem.LabeledFilterValue(title = it.title, titleRes = null, alias = it.id.toString()) }
                )
            else null,
            countWatchersItem = if (from.watched > 0)
                TypedValue2.Default(
                    type = FilterField.COUNT_WATCHERS_MOVIE,
                    value = from.watched.formatCount(withDelimiter = true)
                )
            else null,
            movieDurationItem = if (from.runtimeText.isNotBlank())
                TypedValue2.Default(
                    type = FilterField.MOVIE_DURATION,
                    value = from.runtimeText
                )
            else null,
            articlesContainer = if (from.articles.isNotEmpty())
                ContentSection.ArticlesForContent(from.articles)
            else null,
            trailersContainer = if (from.trailers.isNotEmpty())
                ContentSection.Trailers(from.trailers)
            else null,
            friendsContainer = if (from.ratingsFromFriends.isNotEmpty())
                ContentSection.FriendsRatings(from.ratingsFromFriends)
            else null,
            castContainer = if (from.cast.isNotEmpty())
                ContentSection.Cast(from.cast)
            else null,
            collections = from.collections.map {
                // Every collection becomes a section, even one with no items. Movies and shows are
                // merged into one list and ordered by ReleaseOrderComparator. A missing year
                // becomes 0 and a missing image becomes an empty string.
                ContentSection.ContentCollection(
                    id = it.id,
                    title = it.name,
                    data = (it.movies + it.shows).sortedWith(ReleaseOrderComparator()).mapNotNull { item ->
                        when (item) {
                            is UiMovieSummary -> UiContentInCollection(
                                type = UiContentInCollection.ContentKind.MOVIE,
                                id = item.id,
                                rating = item.rating,
                                title = item.title,
                                country = "",
                                year = item.year ?: 0,
                                image = item.imageHash.orEmpty(),
                                blurhash = item.imageInfo?.blurhash.orEmpty(),
                                parentContentId = from.id
                            )
                            is ShowSummary -> UiContentInCollection(
                                type = UiContentInCollection.ContentKind.SHOW,
                                id = item.id,
                                rating = item.rating,
                                title = item.title,
                                country = "",
                                year = item.year ?: 0,
                                image = item.imageHash.orEmpty(),
                                blurhash = item.blurHash.orEmpty(),
                                parentContentId = from.id
                            )
                            else -> null
                        }
                    }
                )
            },
            similarMoviesContainer = null,
            banner = null,
            commentsItem = CommentsItem(
                type = ContentType.MOVIE,
                contentId = from.id,
                commentsTotal = from.commentsTotal,
                commentsNew = from.commentsNew,
                isSoonEpisode = false,
                isWatchedEpisode = false,
                contentAlias = null
            ),
            adBannerItem = adBanner,
            emotions = from.emotions.toImmutableList(),
            emotionsBackup = from.emotions.toImmutableList(),
            isEmotionsLoading = false,
            canRate = from.canRate,
        )
    }

    // Orders collection items by year; items without a positive year go last.
    private class ReleaseOrderComparator : Comparator<Any> {
        /**
         * Takes Any because the merged list mixes movies and shows.
         */
        override fun compare(p0: Any, p1: Any): Int {
            // Reads the year only from a movie or a show; any other item has no year.
            val firstYear = if (p0 is UiMovieSummary)
                p0.year
            else if (p0 is ShowSummary)
                p0.year
            else null
            // A null, zero or negative year ranks as Int.MAX_VALUE, so it sorts after every real
            // year. For example, years 2001, null and 1999 end up as 1999, 2001, null. Two missing
            // years compare equal, and because sortedWith is stable they keep their merged order,
            // with movies before shows.
            val firstRank = firstYear?.takeIf { it > 0 } ?: Int.MAX_VALUE

            // Same year lookup for the second item.
            val secondYear = if (p1 is UiMovieSummary)
                p1.year
            else if (p1 is ShowSummary)
                p1.year
            else null
            // Uses the same rule, so both sides rank on one scale.
            val secondRank = secondYear?.takeIf { it > 0 } ?: Int.MAX_VALUE

            // Uses compareTo rather than subtraction, so comparing Int.MAX_VALUE with a small year
            // cannot overflow.
            return firstRank.compareTo(secondRank)
        }
    }
}
