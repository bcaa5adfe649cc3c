/*
 * Models the show details screen as a loading, error or data state. For the data state it flattens
 * dozens of nullable display fields into one ordered list of list items. That list is built once,
 * in a property initializer: a poster item goes first, then a walk over a fixed section order. In
 * that walk each section decides from its own fields whether to add anything, and which dividers,
 * headers and spacers surround it. Dividers and spacers take their ids from the section name and
 * their colors from the optional adaptive colors, so one palette tints the whole list. Episode
 * rows depend on the selected season and on which seasons have already been loaded.
 */
package ru.drarerio.app.ui.showhost.show

import kotlinx.collections.immutable.ImmutableList
import app.domain.ContentPosterItem
import app.model.ActivityScreen
import app.model.ContentFeed
import app.model.EmptyState
import app.model.ShowWatchStatus
import app.ui.fragment.dpToPxFloor
import app.ui.model.BannerAdItem
import app.ui.model.BannerOnContentScreenItem
import app.ui.model.CenterProgressItem
import app.ui.model.CenterReloadButtonItem
import app.ui.model.CheckAllSeasonItem
import app.ui.model.ContentProfileLogicItem
import app.ui.model.ContentSection
import app.ui.model.Country
import app.ui.model.DividerItem
import app.ui.model.EmotionsItem
import app.ui.model.ErrorTextViewItem
import app.ui.model.ExpandButtonItem
import app.ui.model.HtmlTextItem
import app.ui.model.LabeledFiltersItem
import app.ui.model.ListItem
import app.ui.model.NoteItem
import app.ui.model.OnlineLinkItem
import app.ui.model.ShowEpisodeItem
import app.ui.model.ShowSeasonsItem
import app.ui.model.ShowStatus
import app.ui.model.TypedValue2
import app.ui.model.UiEmotion
import app.ui.model.UiEpisodeFullSummary
import app.ui.model.UiJustWatchContent
import app.ui.model.WatchCountItem
import app.utils.WatchLinkFactory
import app.ui.sections.ExpandableItem
import app.ui.sections.NoteSection
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Three cases, of which only ShowData carries content, so callers that need show fields go through
 * toData.
 */
sealed interface ShowScreenState {
    /**
     * Returns the same instance when it is ShowData and null for the loading and error states,
     * letting callers chain with ?. instead of writing a when.
     */
    fun toData(): ShowData? = this as? ShowData

    /**
     * Singleton with no payload, shown while nothing is available yet.
     */
    data object ShowLoadingState : ShowScreenState

    /**
     * Carries the failure that replaced the content.
     */
    data class ShowErrorState(val error: GenericError) : ShowScreenState

    /**
     * Immutable snapshot of everything the screen shows; changing a field means producing a new
     * instance, for example with copy, and since copy runs the constructor, items is rebuilt from
     * the new values.
     */
    data class ShowData(
        val showId: Int,
        val isFavorite: Boolean?,
        val canUserCheckAllEpisodes: Boolean,
        val hasPromoLogo: Boolean,
        val watchButtonState: ShowViewModel.EpisodeItem,
        val isReWatchedAvailable: Boolean,
        val imageHash: String?,
        val blurhash: String?,
        val title: String,
        val titleOriginal: String,
        val watchStatus: ShowWatchStatus,
        val status: ShowStatus,
        val isWatchStatusChanging: Boolean,
        val isRatingChanging: Boolean,
        val isFemale: Boolean,
        val isTrending: Boolean,
        val isTop250: Boolean,
        val canRate: Boolean,
        val isAllOnlineLinksVisible: Boolean,
        val isUnpaidOnlineLinksExpanded: Boolean,
        val showColors: AdaptiveColors?,
        val userInfo: ContentProfileLogicItem?,
        val isAddedToList: Boolean?,
        val watchCount: WatchCountItem?,
        val emotions: ImmutableList<UiEmotion>,
        val emotionsBackup: ImmutableList<UiEmotion>,
        val isEmotionsLoading: Boolean,
        val exclusiveOnlineLinkItem: OnlineLinkItem?,
        val noteItem: NoteItem?,
        val defaultOnlineLinks: List<OnlineLinkItem>?,
        val justWatchLinks: UiJustWatchContent?,
        val isAuthorized: Boolean,
        val prefCountry: Country?,
        val ipCountry: String?,
        val descriptionItem: HtmlTextItem?,
        val kinopoiskItem: TypedValue2.WithLink?,
        val imdbItem: TypedValue2.WithLink?,
        val airDateItem: TypedValue2.WithTwoStringsValue?,
        val countryTitleItem: LabeledFiltersItem?,
        val genresItem: LabeledFiltersItem?,
        val networkItem: LabeledFiltersItem?,
        val countWatchersItem: TypedValue2.Default?,
        val episodeDurationItem: TypedValue2.WithIntValue?,
        val showDurationItem: TypedValue2.Default?,
        val articlesContainer: ContentSection.ArticlesForContent?,
        val trailersContainer: ContentSection.Trailers?,
        val friendsContainer: ContentSection.FriendsRatings?,
        val castContainer: ContentSection.Cast?,
        val similarTvShowsContainer: ContentSection.SimilarShows?,
        val banner: BannerOnContentScreenItem?,
        val adBanner: BannerAdItem?,
        val seasonsItem: ShowSeasonsItem?,
        val loadedEpisodesBySeason: Map<Int, List<ShowEpisodeItem>>,
        val episodesBySeason: Map<Int, List<UiEpisodeFullSummary>>,
        val isTopLoading: Boolean,
        val isSwipeToRefreshLoading: Boolean,
        val isTesterModeEnabled: Boolean
    ) : ShowScreenState {
        // Computed eagerly at construction, not on each access: the poster comes first, then one
        // pass over showItemTypes in which each section appends zero or more items to this list in
        // place.
        val items: List<ListItem> = mutableListOf<ListItem>().apply {
            // The poster is added unconditionally; a missing watch count shows as zero, so
            // watchCount null gives 0.
            add(
                ContentPosterItem(
                    imageHash = imageHash,
                    blurhash = blurhash,
                    title = title,
                    titleOriginal = titleOriginal,
                    watchStatus = ContentPosterItem.WatchStatus.Show(watchStatus),
                    status = ContentPosterItem.ReleaseStatus.Show(status),
                    watchCount = watchCount?.count ?: 0,
                    isWatchStatusChanging = isWatchStatusChanging,
                    isRatingChanging = isRatingChanging,
                    isFemale = isFemale,
                    isTrending = isTrending,
                    isTop250 = isTop250,
                    canRate = canRate
                )
            )

            // Divider tinted with the show's divider color when adaptive colors are present
            fun createDivider(id: String): DividerItem =
                if (showColors?.dividerColor != null) {
                    // showColors is a constructor val, so after the null check the compiler
                    // smart-casts it and dividerColor can be passed as non-null, with isColorInt
                    // set alongside it.
                    DividerItem(id = id, dividerColorInt = showColors.dividerColor, isColorInt = true)
                } else {
                    // Without adaptive colors the divider keeps the defaults of DividerItem.
                    DividerItem(id = id)
                }

            // Each section gets its own pair of separators: a 1dp divider whose id is the section
            // name, such as "CAST", and an 8dp spacer with an id such as "CAST_8dp", tinted with
            // the background color only when one is present. A section may use either, both or
            // neither.
            showItemTypes().forEach { showItemEnum ->
                addShowItem(
                    showInformationItems = this,
                    showItemEnum = showItemEnum,
                    divider1dp = createDivider(showItemEnum.name),
                    spacer8dp = DividerItem(
                        "${showItemEnum.name}_8dp",
                        2131099743,
                        dividerColorInt = showColors?.background,
                        heightPx = dpToPxFloor(8),
                        isColorInt = showColors?.background != null
                    ),
                    showColors = showColors
                )
            }
        }

        // The order of this list, not the declaration order of the enum, decides the on-screen
        // order: BANNER comes before USER_INFO here although the enum declares them the other way
        // round. A type left out of this list is never rendered.
        private fun showItemTypes(): List<ShowItemType> {
            return listOf(
                ShowItemType.BANNER,
                ShowItemType.USER_INFO,
                ShowItemType.ONLINE_LINKS,
                ShowItemType.JUSTWATCH_LINKS,
                ShowItemType.NOTE,
                ShowItemType.FRIENDS,
                ShowItemType.CAST,
                ShowItemType.INFORMATION,
                ShowItemType.EMOTIONS,
                ShowItemType.AD_BANNER,
                ShowItemType.TRAILERS,
                ShowItemType.RELATED_ARTICLES,
                ShowItemType.EPISODES,
                ShowItemType.SIMILAR_TV_SHOWS,
            )
        }

        // можно разбить на методы с критериями
        private fun addShowItem(
            showInformationItems: MutableList<ListItem>,
            showItemEnum: ShowItemType,
            divider1dp: DividerItem,
            spacer8dp: DividerItem,
            showColors: AdaptiveColors?
        ) {
            // Every enum constant has a branch here; a new ShowItemType also has to be added to
            // showItemTypes before it appears.
            when (showItemEnum) {
                ShowItemType.USER_INFO -> {
                    // User info is added bare, without a divider, so it sits directly under
                    // whatever precedes it.
                    userInfo?.let(showInformationItems::add)
                }

                // The banner is followed by its divider, unlike the other sections, which put the
                // divider first.
                ShowItemType.BANNER -> {
                    banner?.let {
                        showInformationItems.add(it)
                        showInformationItems.add(divider1dp)
                    }
                }

                ShowItemType.ONLINE_LINKS -> {
                    // Link layout is delegated to the factory; isAllOnlineLinksVisible selects the
                    // expanded form, and this section adds whatever comes back with no separator
                    // of its own.
                    showInformationItems += WatchLinkFactory.layoutLinks(
                        exclusiveOnlineLinkItem,
                        defaultOnlineLinks,
                        isExpanded = isAllOnlineLinksVisible,
                        adaptiveColors = showColors
                    )
                }

                ShowItemType.JUSTWATCH_LINKS -> {
                    // Which JustWatch items appear depends on authorization, the preferred country
                    // and the IP country, all decided by the factory; an empty result adds
                    // nothing.
                    showInformationItems.addAll(
                        WatchLinkFactory.buildJustWatchItems(
                            justWatchLinks,
                            isAuthorized,
                            prefCountry,
                            ipCountry,
                            showColors
                        )
                    )
                }

                ShowItemType.INFORMATION -> {
                    // This divider is added even when every information row and the description
                    // are absent.
                    showInformationItems.add(divider1dp)

                    // listOfNotNull drops the missing rows but keeps this order; with only
                    // imdbItem and genresItem set, the section shows those two rows under one
                    // header.
                    val information = listOfNotNull(
                        kinopoiskItem,
                        imdbItem,
                        airDateItem,
                        countryTitleItem,
                        networkItem,
                        genresItem,
                        countWatchersItem,
                        episodeDurationItem,
                        showDurationItem,
                        watchCountIfEnded()
                    )
                    // The header and the trailing spacer appear only when at least one row
                    // survived.
                    if (information.isNotEmpty()) {
                        showInformationItems.add(
                            NoteSection(ActivityScreen.SHOW_INFORMATION, null, false)
                        )

                        showInformationItems.addAll(information)

                        showInformationItems.add(spacer8dp)
                    }


                    descriptionItem?.let {
                        // A description made only of whitespace is treated as absent.
                        if (it.text.isNotBlank()) {
                            showInformationItems.add(divider1dp)
                            showInformationItems.add(
                                NoteSection(ActivityScreen.MOVIE_DESCRIPTION, null, false)
                            )

                            showInformationItems.add(it)
                            val ellipsized = it.isEllipsized
                            // A null ellipsis state counts as ellipsized, so the expand button
                            // shows until the text is known to fit; only an explicit false swaps
                            // it for a spacer. The button reads LESS when expanded and MORE when
                            // collapsed.
                            if (ellipsized != false) {
                                showInformationItems.add(
                                    ExpandButtonItem(
                                        type = ExpandButtonItem.ExpandButtonType.INFO,
                                        state = if (it.isExpanded) {
                                            ExpandButtonItem.ExpandState.LESS
                                        } else {
                                            ExpandButtonItem.ExpandState.MORE
                                        }
                                    )
                                )
                            } else {
                                showInformationItems.add(spacer8dp)
                            }
                        }
                    }
                }

                ShowItemType.CAST -> {
                    // Divider, header and the cast container, all skipped together when the
                    // container is null.
                    castContainer?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(
                            NoteSection(ActivityScreen.CAST, null)
                        )
                        showInformationItems.add(it)
                    }
                }

                // Unlike the other sections, the divider and spacer here are added
                // unconditionally, even when only the empty message follows.
                ShowItemType.EPISODES -> {
                    showInformationItems.add(divider1dp)
                    showInformationItems.add(spacer8dp)

                    // Both a season picker and at least one season key are required, otherwise the
                    // empty-episodes message shows. episodesBySeason only gates this check; the
                    // episode rows come from loadedEpisodesBySeason.
                    if (episodesBySeason.keys.isNotEmpty() && seasonsItem != null) {
                        showInformationItems.add(seasonsItem)

                        seasonsItem.selectedSeason.let { selectedSeason ->
                            val seasonNumber = selectedSeason.seasonNumber
                            // A season not loaded yet reads as an empty list. With selected season
                            // 2 and loaded keys {1}, no rows are added and control falls to the
                            // error or progress branch.
                            val episodesForSeason = loadedEpisodesBySeason[seasonNumber] ?: emptyList()
                            if (episodesForSeason.isNotEmpty()) {
                                showInformationItems.add(createSeasonHeader(seasonNumber, episodesForSeason))
                                showInformationItems.addAll(episodesForSeason)
                            } else {
                                // A recorded loading error takes precedence over the spinner and
                                // offers a reload; isTesterModeEnabled decides whether its
                                // description is enabled.
                                if (selectedSeason.loadingError != null) {
                                    showInformationItems.add(
                                        CenterReloadButtonItem(
                                            error = selectedSeason.loadingError,
                                            isDescriptionEnabled = isTesterModeEnabled
                                        )
                                    )
                                } else {
                                    // No rows and no error means the season is treated as still
                                    // loading.
                                    showInformationItems.add(CenterProgressItem)
                                }
                            }
                        }
                    } else {
                        showInformationItems.add(ErrorTextViewItem(EmptyState.EMPTY_TV_SHOW_EPISODES))
                    }
                }

                ShowItemType.NOTE -> {
                    // Divider, header and note, all skipped together when there is no note.
                    noteItem?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(
                            NoteSection(ActivityScreen.NOTE, null, false)
                        )
                        showInformationItems.add(it)
                    }
                }

                ShowItemType.RELATED_ARTICLES -> {
                    // Articles, friends, trailers and similar shows share one pattern: a divider,
                    // an ExpandableItem header keyed by its ContentFeed, then the container. A
                    // null container skips all three.
                    articlesContainer?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(ExpandableItem(ContentFeed.SHOW_OR_MOVIE_ARTICLES))
                        showInformationItems.add(it)
                    }
                }

                ShowItemType.FRIENDS -> {
                    friendsContainer?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(ExpandableItem(ContentFeed.FRIENDS_RATINGS))
                        showInformationItems.add(it)
                    }
                }

                ShowItemType.TRAILERS -> {
                    trailersContainer?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(ExpandableItem(ContentFeed.TRAILERS))
                        showInformationItems.add(it)
                    }
                }

                ShowItemType.SIMILAR_TV_SHOWS -> {
                    similarTvShowsContainer?.let {
                        showInformationItems.add(divider1dp)
                        showInformationItems.add(ExpandableItem(ContentFeed.USERS_ALSO_WATCH))
                        showInformationItems.add(it)
                    }
                }

                ShowItemType.EMOTIONS -> {
                    // Emotions get a trailing spacer but no leading divider, and an empty list
                    // adds nothing.
                    val itemsNotEmpty = emotions.isNotEmpty()
                    if (itemsNotEmpty) {
                        showInformationItems.add(EmotionsItem(emotions))
                        showInformationItems.add(spacer8dp)
                    }
                }

                ShowItemType.AD_BANNER -> {
                    // The ad banner is added alone, with no separators.
                    adBanner?.let {
                        showInformationItems.add(it)
                    }
                }
            }
        }

        // Scans the loaded episodes of one season to derive two flags for the season's header row.
        private fun createSeasonHeader(
            seasonNumber: Int,
            episodesForSeason: List<ShowEpisodeItem>
        ): CheckAllSeasonItem {
            // Both flags start true, so an empty list would leave both true; the only caller
            // passes non-empty lists.
            var isAllEpisodesAvailable = true
            var isAllEpisodesWatched = true
            for (episode in episodesForSeason) {
                // Any episode with isAired false clears the first flag.
                if (isAllEpisodesAvailable && !episode.isAired) {
                    isAllEpisodesAvailable = false
                }

                // Specials are ignored for the watched flag, so a season of two checked regular
                // episodes and one unchecked special still counts as all watched.
                if (isAllEpisodesWatched && !episode.isSpecial) {
                    if (!episode.watchState.isChecked) {
                        isAllEpisodesWatched = false
                    }
                }
                // Once both flags are false no later episode can change them, so the scan stops
                // early.
                if (!isAllEpisodesAvailable && !isAllEpisodesWatched) {
                    break
                }
            }
            // Example: for episodes [aired and checked, not aired and unchecked], both
            // non-special, the result is isAllEpisodesInFuture false, isAllEpisodesWatched false
            // and canUserCheckEpisodes true.
            return CheckAllSeasonItem(
                seasonNumber = seasonNumber,
                isAllEpisodesInFuture = isAllEpisodesAvailable,
                isAllEpisodesWatched = isAllEpisodesWatched,
                canUserCheckEpisodes = !isAllEpisodesAvailable
            )
        }

        /**
         * Только если шоу завершено и оно посмотрено
         */
        private fun watchCountIfEnded(): WatchCountItem? {
            // Both conditions are required: a watched show that is still airing, or an ended show
            // that is not watched, gets no count row.
            return if (watchStatus == ShowWatchStatus.WATCHED && status == ShowStatus.ENDED) {
                // A count that is not positive also yields null, so a count of 3 gives the item
                // and a count of 0 omits it.
                watchCount?.takeIf { it.count > 0 }
            } else {
                null
            }
        }

        // Constants that name the sections; their declaration order has no effect on the layout.
        enum class ShowItemType {
            USER_INFO,
            BANNER,
            ONLINE_LINKS,
            JUSTWATCH_LINKS,
            INFORMATION,
            CAST,
            EPISODES,
            NOTE,
            RELATED_ARTICLES,
            FRIENDS,
            TRAILERS,
            SIMILAR_TV_SHOWS,
            EMOTIONS,
            AD_BANNER
        }
    }
}
