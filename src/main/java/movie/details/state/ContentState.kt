/*
 * Models the movie details screen as one sealed state: a first load in progress, a first load that
 * failed with a GenericError, or loaded data. Each state carries the ContentId, declared once on
 * the sealed parent and overridden in each subtype. In the loaded state, ListState takes a flat
 * Data snapshot and, in its initializer, turns it into the ordered list of rows the screen
 * renders. The row order is fixed by that initializer: poster, user info, watch links, then
 * optional sections, information, description, emotions, ad, trailers, collections, articles and
 * finally the discussion.
 */
package movie.details.state

import kotlinx.collections.immutable.ImmutableList
import app.domain.ContentPosterItem
import app.domain.MovieStatus
import app.model.ActivityScreen
import app.model.ContentFeed
import app.model.MovieWatchStatus
import app.mvi.UiState
import app.ui.fragment.dpToPxFloor
import app.utils.WatchLinkFactory
import app.ui.model.BannerAdItem
import app.ui.model.BannerOnContentScreenItem
import app.ui.model.Country
import app.ui.model.CommentsItem
import app.ui.model.ContentId
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ContentSection
import app.ui.model.DividerItem
import app.ui.model.EmotionsItem
import app.ui.model.ExpandButtonItem
import app.ui.model.HtmlTextItem
import app.ui.model.LabeledFiltersItem
import app.ui.model.ListItem
import app.ui.model.NoteItem
import app.ui.model.OnlineLinkItem
import app.ui.model.TypedValue2
import app.ui.model.UiEmotion
import app.ui.model.UiJustWatchContent
import app.ui.model.WatchCountItem
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Every subtype has to pass its contentId to this constructor, so code that only has a
 * ContentState can still read the id.
 */
sealed class ContentState(open val contentId: ContentId) : UiState {
    data class FirstLoading(
        override val contentId: ContentId,
    ) : ContentState(contentId)

    data class FirstLoadingFailure(
        override val contentId: ContentId,
        val error: GenericError,
    ) : ContentState(contentId)

    /**
     * isAddedToList is nullable, so it can hold a third value besides true and false.
     */
    data class Data(
        override val contentId: ContentId,
        val toolbarState: ToolbarState,
        val listState: ListState,
        val isAddedToList: Boolean?,
        val isSwipeToRefreshLoading: Boolean,
    ) : ContentState(contentId) {

        /**
         * items is declared in the body, not the constructor, so the data class equals, hashCode
         * and copy use only data; rebuilding the list means creating a new ListState with a new
         * Data.
         */
        data class ListState(val data: Data) {
            /**
             * Assigned once at the end of init and never reassigned, so the list reflects data as
             * it was at construction.
             */
            val items: List<ListItem>

            init {
                val mainItems = mutableListOf<ListItem>()

                // The poster row is always added first, whatever else is null; it receives only
                // the numeric count from watchCount, not the whole item.
                ContentPosterItem(
                    imageHash = data.imageHash,
                    blurhash = data.blurhash,
                    title = data.title,
                    titleOriginal = data.titleOriginal,
                    watchStatus = ContentPosterItem.WatchStatus.Movie(data.watchStatus),
                    status = ContentPosterItem.ReleaseStatus.Movie(data.status),
                    watchCount = data.watchCount.count,
                    isWatchStatusChanging = data.isWatchStatusChanging,
                    isRatingChanging = data.isRatingChanging,
                    isFemale = data.isFemale,
                    isTrending = data.isTrending,
                    isTop250 = data.isTop250,
                    canRate = data.canRate,
                ).also { mainItems.add(it) }

                // Nothing is added when userInfo is null, so the link rows move up directly under
                // the poster.
                data.userInfo?.let { mainItems.add(it) }

                // Whatever rows the factory returns are appended in its order; no adaptive colors
                // are passed here.
                WatchLinkFactory.layoutLinks(
                    exclusiveOnlineLinkItem = data.exclusiveOnlineLinkItem,
                    defaultOnlineLinks = data.defaultOnlineLinks,
                    isExpanded = data.isDefaultLinksExpanded,
                    adaptiveColors = null,
                ).also { mainItems.addAll(it) }

                WatchLinkFactory.buildJustWatchItems(
                    justWatchContent = data.justWatchLinks,
                    isAuthorized = data.isAuthorized,
                    prefCountry = data.prefCountry,
                    ipCountry = data.ipCountry,
                    adaptiveColors = null,
                ).also { mainItems.addAll(it) }

                // Optional sections share one shape: a header divider, then a NoteSection or
                // ExpandableItem row, then the content; when the content is null, none of the
                // three rows is added.
                if (data.noteItem != null) {
                    mainItems.add(createHeader("NOTE"))
                    mainItems.add(NoteSection(ActivityScreen.NOTE, null, false))
                    mainItems.add(data.noteItem)
                }

                if (data.friendsContainer != null) {
                    mainItems.add(createHeader("FRIENDS_RATINGS"))
                    mainItems.add(ExpandableItem(ContentFeed.FRIENDS_RATINGS))
                    mainItems.add(data.friendsContainer)
                }

                if (data.castContainer != null) {
                    mainItems.add(createHeader("CAST"))
                    mainItems.add(NoteSection(ActivityScreen.CAST, null))
                    mainItems.add(data.castContainer)
                }

                // Информация
                val movieInfoItems = listOfNotNull(
                    data.kinopoiskItem,
                    data.imdbItem,
                    data.releaseDateItem,
                    data.statusItem,
                    data.countriesItem,
                    data.genresItem,
                    data.productionCompaniesItem,
                    data.countWatchersItem,
                    data.movieDurationItem,
                    data.watchCount.takeIf { data.isReleased && it.count > 0 }
                )

                // Rows that are null are dropped by listOfNotNull. The watch count appears only
                // when the movie is released and its count is above zero: released with a count of
                // 0 is left out, and a count of 3 on an unreleased movie is left out as well. The
                // header, section row and divider are added even when every info item is null.
                mainItems.add(createHeader("MOVIE_INFORMATION"))
                mainItems.add(NoteSection(ActivityScreen.MOVIE_INFORMATION, null, false))
                mainItems.addAll(movieInfoItems)
                mainItems.add(createDivider("MOVIE_INFORMATION_8dp"))

                // Описание
                if (data.descriptionItem != null) {
                    // A blank description adds nothing, not even the trailing divider, so the
                    // emotions row or the next section follows the info divider directly.
                    if (!data.descriptionItem.text.isBlank()) {
                        mainItems.add(createHeader("MOVIE_DESCRIPTION"))
                        mainItems.add(NoteSection(ActivityScreen.MOVIE_DESCRIPTION, null, false))
                        mainItems.add(data.descriptionItem)

                        // A null isEllipsized counts like true: for null or true an expand button
                        // is shown, and only an explicit false gives the plain divider instead.
                        // The button shows LESS while the text is expanded and MORE otherwise.
                        if (data.descriptionItem.isEllipsized != false) {
                            ExpandButtonItem(
                                type = ExpandButtonItem.ExpandButtonType.INFO,
                                state = if (data.descriptionItem.isExpanded) ExpandButtonItem.ExpandState.LESS else ExpandButtonItem.ExpandState.MORE,
                            ).also { mainItems.add(it) }
                        } else {
                            mainItems.add(createDivider("MOVIE_DESCRIPTION_8dp"))
                        }
                    }
                }

                // An empty emotions list adds neither the emotions row nor its bottom divider.
                if (data.emotions.isNotEmpty()) {
                    mainItems.add(EmotionsItem(data.emotions))
                    mainItems.add(createDivider("emotions_bottom"))
                }

                // The ad banner is added without a header or divider of its own, between the
                // emotions and the trailers.
                if (data.adBannerItem != null) {
                    mainItems.add(data.adBannerItem)
                }

                if (data.trailersContainer != null) {
                    mainItems.add(createHeader("TRAILERS"))
                    mainItems.add(ExpandableItem(ContentFeed.TRAILERS))
                    mainItems.add(data.trailersContainer)
                }

                // Every collection gets its own header with the same "COLLECTION" key. The
                // expandable row carries the collection's title.
                data.collections.forEach { collection ->
                    mainItems.add(createHeader("COLLECTION"))
                    mainItems.add(
                        ExpandableItem(
                            feed = ContentFeed.COLLECTION,
                            value = collection.title,
                        ),
                    )
                    // The collection content follows its own header and titled row, so two
                    // collections A and B give header, row, A, header, row, B; every one of these
                    // headers uses the same key.
                    mainItems.add(collection)
                }

                if (data.articlesContainer != null) {
                    mainItems.add(createHeader("SHOW_OR_MOVIE_ARTICLES"))
                    mainItems.add(ExpandableItem(ContentFeed.SHOW_OR_MOVIE_ARTICLES))
                    mainItems.add(data.articlesContainer)
                }

                // The discussion section is added without any condition and always comes last,
                // since commentsItem is not nullable.
                mainItems.add(createHeader("DISCUSSION"))
                mainItems.add(ExpandableItem(ContentFeed.DISCUSSION))
                mainItems.add(data.commentsItem)

                // The mutable list is stored through the read-only List type.
                items = mainItems
            }

            /**
             * A header is a DividerItem that has only its key, while createDivider below also
             * passes a color and an 8 dp height, converted to pixels with dpToPxFloor.
             */
            private fun createHeader(key: String) = DividerItem(key)

            // 2131099743 is a color resource id
            private fun createDivider(key: String) =
                DividerItem(key, 2131099743, heightPx = 8.dpToPxFloor())

            /**
             * A flat input snapshot; nullable fields decide whether a row or section is added, and
             * the Boolean fields are handed on to the rows that use them.
             */
            data class Data(
                val imageHash: String?,
                val blurhash: String?,
                val title: String,
                val titleOriginal: String,
                val watchStatus: MovieWatchStatus,
                val status: MovieStatus?,
                val isWatchStatusChanging: Boolean,
                val isRatingChanging: Boolean,
                val isFemale: Boolean,
                val isTrending: Boolean,
                val isTop250: Boolean,
                val userInfo: ContentProfileLogicItem?,
                val exclusiveOnlineLinkItem: OnlineLinkItem?,
                val defaultOnlineLinks: List<OnlineLinkItem>?,
                val isDefaultLinksExpanded: Boolean,
                val justWatchLinks: UiJustWatchContent?,
                val isAuthorized: Boolean,
                val prefCountry: Country?,
                val ipCountry: String?,
                val statusItem: LabeledFiltersItem?,
                val watchCount: WatchCountItem,
                val noteItem: NoteItem?,
                val noteItemDeleted: NoteItem?,
                val descriptionItem: HtmlTextItem?,
                val kinopoiskItem: TypedValue2.WithLink?,
                val imdbItem: TypedValue2.WithLink?,
                val isReleased: Boolean,
                val releaseDateItem: TypedValue2.Default?,
                val countriesItem: LabeledFiltersItem?,
                val genresItem: LabeledFiltersItem?,
                val productionCompaniesItem: LabeledFiltersItem?,
                val countWatchersItem: TypedValue2.Default?,
                val movieDurationItem: TypedValue2.Default?,
                val articlesContainer: ContentSection.ArticlesForContent?,
                val trailersContainer: ContentSection.Trailers?,
                val friendsContainer: ContentSection.FriendsRatings?,
                val castContainer: ContentSection.Cast?,
                val collections: List<ContentSection.ContentCollection>,
                val similarMoviesContainer: ContentSection.EmptyContentSection?,
                val banner: BannerOnContentScreenItem?,
                val commentsItem: CommentsItem,
                val adBannerItem: BannerAdItem?,
                val emotions: ImmutableList<UiEmotion>,
                val emotionsBackup: ImmutableList<UiEmotion>,
                val isEmotionsLoading: Boolean,
                val canRate: Boolean,
            )
        }
    }
}
