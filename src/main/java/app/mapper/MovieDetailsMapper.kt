package app.mapper

import app.R
import kotlinx.collections.immutable.toPersistentList
import app.content.ImageCategory
import app.content.ImageSize
import app.content.buildImageUrl
import app.domain.Movie
import app.domain.ProfileMovieData
import app.filters2.FilterAlias
import app.media.MediaType
import app.model.FilterField
import app.model.MovieWatchStatus
import app.ui.fragment.formatCount
import app.ui.fragment.formatDate
import app.ui.model.BannerAdItem
import app.ui.model.ContentInfoItem
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ContentSection
import app.ui.model.HtmlTextItem
import app.ui.model.HtmlTextType
import app.ui.model.LabeledFiltersItem
import app.ui.model.Show
import app.ui.model.UiContentInCollection
import app.ui.model.UiJustWatchContent
import app.ui.model.WatchCountItem
import app.util.toLocalDateTime
import movie.details.state.ContentState

class MovieDetailsMapper {

    /**
     * Builds the full details screen state from one profile movie. Nothing is in progress, the
     * description and online links start collapsed, and comments, news, similar items and offers
     * start as null. adBanner is passed through unchanged.
     */
    fun map(
        from: ProfileMovieData,
        isFemale: Boolean,
        adBanner: BannerAdItem?
    ): ContentState.DataState.ListState.ListData {
        // Each optional block is null when its source is null, blank, empty or not positive, so
        // the screen gets no empty block. Ratings equal to exactly 0.0f show as "N/A", and a vote
        // count that is not positive is left out. For example, 7.5f with 1200 votes gives "7.5"
        // plus the formatted count.
        return ContentState.DataState.ListState.ListData(
            imageHash = from.imageHash,
            imageUrl = from.imageInfo?.url,
            title = from.title,
            titleOriginal = from.titleOriginal,
            watchStatus = from.watchStatus,
            userStatus = from.status,
            isStatusUpdating = false,
            isRatingUpdating = false,
            isFemale = isFemale,
            isAuthorized = from.isAuthorized,
            isTop250 = from.isTop250,
            profileData = ContentProfileLogicItem(
                contentKind = ContentProfileLogicItem.ContentType.MOVIE,
                kinopoisk = from.ratingKinopoisk,
                imdb = from.ratingKinopoisk,
                tmdb = from.ratingImdb,
                userRating = from.userRating,
                userRatingText = from.userRatingText,
                isFavorite = from.isFavorite
            ),
            friendsCommonRating = from.ratingsFromFriends?.commonRating,
            friendsRatings = from.ratingsFromFriends?.ratings,
            isOngoing = false,
            previewTrailers = from.previewTrailer,
            isReleased = from.isReleased,
            countries = from.countryInfo,
            prefCountry = from.prefCountry,
            contentFilterField = if(from.status != null)
                LabeledFiltersItem(
                    titleResource = R.string.movie_status,
                    field = FilterAlias.MOVIE_STATUS,
                    values = listOf(
                        LabeledFiltersItem.LabeledFilterValue(title = "", id = from.status.id, apiName = from.status.type.apiAlias)
                    )
                )
            else null,
            userCommonItem = WatchCountItem(
                userWatchCount = from.userWatchCount,
                isWatched = from.watchStatus == MovieWatchStatus.WATCHED,
                isFemale = isFemale,
                isOnline = false,
                watchedAt = from.watchedAt?.toLocalDateTime()
            ),
            userNote = from.note,
            commentsItem = null,
            descriptionItem =
                if (!from.description.isNullOrBlank())
                    HtmlTextItem(
                        htmlTextType = HtmlTextType.MOVIE_DESCRIPTION,
                        html = from.description,
                        hasSpoilers = true,
                        maxLines = 10,
                        isExpanded = false
                    )
                else null,
            ratingKinopoisk = if(!from.kinopoiskUrl.isNullOrBlank())
                ContentInfoItem.LinkValue(
                    field = FilterField.RATING_KINOPOISK,
                    value = from.kinopoiskRating.takeIf { it != 0.0f }?.toString() ?: "N/A",
                    votingValue = from.kinopoiskVoted.takeIf { it > 0 }?.let { it.formatCount(isRussian = true) },
                    link = from.kinopoiskUrl
                ) else null,
            ratingImdb = if(!from.imdbId.isNullOrBlank())
                ContentInfoItem.LinkValue(
                    field = FilterField.RATING_IMDB,
                    value = from.imdbRating.takeIf { it != 0.0f }?.toString() ?: "N/A",
                    votingValue = from.imdbVoted.takeIf { it > 0 }?.let { it.formatCount(isRussian = true) },
                    link = from.imdbId
                ) else null,
            isInTheaters = from.isInTheaters,

            releaseDate = if(from.releaseDate != null)
                ContentInfoItem.DefaultValue(
                    field = FilterField.RELEASE_DATE,
                    value = from.releaseDate.formatDate()
                )
            else null,

            countriesItem = if(from.countries.isNotEmpty())
                LabeledFiltersItem(
                    titleResource = R.string.countries,
                    field = FilterAlias.COUNTRY,
                    values = from.countries.map { LabeledFiltersItem.LabeledFilterValue(title = it.name, id = null, apiName = it.code) }
                ) else null,

            genresItem = if(from.genres.isNotEmpty())
                LabeledFiltersItem(
                    titleResource = R.string.genres,
                    field = FilterAlias.GENRE,
                    values = from.genres.map { LabeledFiltersItem.LabeledFilterValue(title = it.name, id = null, apiName = it.id.toString()) }
                ) else null,

            productionCompanies = if(from.productionCompanies.isNotEmpty())
                LabeledFiltersItem(
                    titleResource = R.string.production,
                    field = FilterAlias.MOVIE_PRODUCTION,
                    values = from.productionCompanies.map { LabeledFiltersItem.LabeledFilterValue(title = it.name, id = null, apiName = it.id.toString()) }
                )
            else null,

            watchersCount = if(from.watchersCount > 0)
                ContentInfoItem.DefaultValue(
                    field = FilterField.COUNT_WATCHERS_MOVIE,
                    value = from.watchersCount.formatCount(isRussian = true)
                )
            else null,

            runtime = if(from.runtimeText.isNotBlank())
                ContentInfoItem.DefaultValue(
                    field = FilterField.MOVIE_DURATION,
                    value = from.runtimeText
                )
            else null,

            articlesForContent = if(from.articles.isNotEmpty())
                ContentSection.ArticlesForContent(from.articles)
            else null,

            trailers = if(from.trailers.isNotEmpty())
                ContentSection.Trailers(from.trailers)
            else null,

            collections = from.collections.map {
                // Every collection becomes a section, even one with no items. Movies and shows are
                // merged into one list and ordered by ReleaseOrderComparator.
                ContentSection.ContentCollection(
                    movieCollectionId = it.id,
                    title = it.title,
                    items = (it.movies + it.shows).sortedWith(ReleaseOrderComparator()).map {
                        // Items that are neither Movie nor Show map to null and are dropped by
                        // filterNotNull below. A missing year becomes 0 and a missing cover
                        // becomes an empty string.
                        if(it is Movie)
                            UiContentInCollection(
                                contentKind = UiContentInCollection.ContentKind.MOVIE,
                                id = it.id,
                                rating = it.rating,
                                title = it.title,
                                countries = "",
                                releaseYear = it.year ?: 0,
                                coverUrl = buildImageUrl(ImageCategory.MOVIES, ImageSize.SIZE_FIT_960_NORMAL, it.poster) ?: "",
                                imageUrl = it.imageInfo?.url.orEmpty(),
                                parentId = from.id
                            )
                        else if(it is Show)
                            // Shows take their cover from the SHOWS image category and always get
                            // an empty imageUrl.
                            UiContentInCollection(
                                contentKind = UiContentInCollection.ContentKind.SHOW,
                                id = it.id,
                                rating = it.rating,
                                title = it.title,
                                countries = "",
                                releaseYear = it.year ?: 0,
                                coverUrl = buildImageUrl(ImageCategory.SHOWS, ImageSize.SIZE_FIT_960_NORMAL, it.poster) ?: "",
                                imageUrl = "",
                                parentId = from.id
                            )
                        else null
                    }.filterNotNull()
                )
            },

            cast = if(from.cast.isNotEmpty())
                ContentSection.Cast(from.cast)
            else null,

            friendsRating = if(from.friendRatings.isNotEmpty())
                ContentSection.FriendsRatings(from.friendRatings)
            else null,

            newsItem = null,
            similarItems = null,
            justWatchContent = UiJustWatchContent(
                contentKind = MediaType.MOVIE,
                id = from.id,
                kinopoiskId = from.kinopoiskId,
                tmdbId = from.tmdbId,
                isOnlineRelease = !from.isInTheaters,
                isWatched = from.watchStatus == MovieWatchStatus.WATCHED,
                offers = null
            ),

            adBanner = adBanner,
            onlineLinks = from.onlineLinks.toPersistentList(),
            filteredOnlineLinks = from.onlineLinks.toPersistentList(),
            isOnlineLinksExpanded = false,
            isFavorite = from.isFavorite
        )
    }

    // Orders collection items by year; items without a positive year go last.
    private class ReleaseOrderComparator : Comparator<Any> {
        /**
         * Takes Any because the merged list mixes Movie and Show.
         */
        override fun compare(p0: Any, p1: Any): Int {
            val p0Index = if (p0 is Movie)
                p0.year
            else if (p0 is Show)
                p0.year
            else null
            // A null, zero or negative year ranks as Int.MAX_VALUE, after every real year. Such
            // items compare equal, and sortedWith keeps equal items in their input order. For
            // example, years 2001, null and 1999 come out as 1999, 2001, null.
            val pp0 = p0Index?.takeIf { it > 0 } ?: Int.MAX_VALUE

            val p1Index = if (p1 is Movie)
                p1.year
            else if (p1 is Show)
                p1.year
            else null
            // This local p1 shadows the parameter, so from here on p1 is the rank, not the item.
            val p1 = p1Index?.takeIf { it > 0 } ?: Int.MAX_VALUE

            // Int.compareTo is used rather than subtraction, which would overflow when one side is
            // Int.MAX_VALUE.
            return pp0.compareTo(p1)
        }
    }
}
