/*
 * Turns online links from the API, matched against UI link configs, into list items for a watch
 * section, and builds an alternative JustWatch section. findExclusiveLink picks at most one paid
 * exclusive link first, and buildAllLinkItems then builds the remaining default links while
 * skipping that link's source. getAdItems and getNonAdItems split those links by isPaid, and
 * buildLinkSection joins them, paid links first, into an OnlineLinksContainer. layoutLinks turns
 * an exclusive link and default links into rows with dividers, spacers, a note section and an
 * expand button. buildLinkSection returns null whenever JustWatch links are available, and
 * buildJustWatchItems lists free JustWatch links first and ends with a country footer.
 */
package app.utils

import androidx.annotation.DrawableRes
import app.model.ActivityScreen
import app.ui.fragment.withQueryParameters
import app.ui.fragment.dpToPxFloor
import android.net.Uri
import app.ui.model.ContentSection
import app.ui.model.Country
import app.ui.model.ExpandButtonItem
import app.ui.model.JustWatchFooterItem
import app.ui.model.JustWatchLinkItem
import app.ui.model.ListItem
import app.ui.model.OnlineLinkItem
import app.ui.model.UiJustWatchContent
import app.ui.model.UiJustWatchLink
import app.ui.model.UiOnlineLinkConfig
import app.ui.sections.NoteSection
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiOnlineLink
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Holds no state; each function works only on its arguments.
 */
object WatchLinkFactory {

    /**
     * Построение списка всех ссылок
     * Возвращает список всех валидных ссылок
     */
    private fun buildAllLinkItems(
        exclusiveOnlineLink: OnlineLinkItem?,
        apiOnlineLinks: List<ApiOnlineLink>,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isAdInfoEnabled: Boolean
    ): List<OnlineLinkItem> {
        // With either list empty no config can match a link, so nothing is built.
        if (apiOnlineLinks.isEmpty() || onlineLinkConfigs.isEmpty()) {
            return emptyList()
        }

        // A config qualifies when its type is DEFAULT or AUTO, it is enabled, has a default
        // layout, and its source differs from the exclusive link's. It then takes the first API
        // link whose lowercased source equals config.source, so a config source with capitals
        // never matches. Configs without a match, or whose link lacks a source or URL, are dropped
        // by mapNotNull, and output order follows the configs.
        return onlineLinkConfigs
            .filter { config ->
                (config.type == UiOnlineLinkConfig.LinkType.DEFAULT || config.type == UiOnlineLinkConfig.LinkType.AUTO) &&
                        config.enabled &&
                        config.layoutDefault != null &&
                        config.source != exclusiveOnlineLink?.source
            }
            .mapNotNull { config ->
                config.layoutDefault?.let { layout ->
                    apiOnlineLinks
                        .find { it.source?.lowercase() == config.source }
                        ?.let { apiLink ->
                            OnlineLinkItem(
                                title = apiLink.title.orEmpty(),
                                source = apiLink.source ?: return@mapNotNull null,
                                url = buildLinkUrl(
                                    isExclusive = false,
                                    source = apiLink.source ?: return@mapNotNull null,
                                    url = apiLink.url ?: return@mapNotNull null
                                ),
                                adDescription = apiLink.adsLabel.orEmpty(),
                                isAdInfoEnabled = isAdInfoEnabled,
                                isAdBadgeEnabled = false,
                                isPaid = config.paid,
                                isExclusive = false,
                                description = apiLink.description.orEmpty(),
                                drawable = getSourceIconRes(apiLink.source),
                                backgroundColor = config.backgroundColor,
                                onBackgroundColor = config.onBackgroundColor,
                                logoColor = config.logoColor,
                                strokeColorDay = config.strokeColorDay,
                                strokeColorNight = config.strokeColorNight,
                                logoPaddingTop = layout.logoPaddingTop,
                                logoPaddingBottom = layout.logoPaddingBottom,
                                alignLogoIgnorePlayIcon = layout.alignLogoIgnorePlayIcon,
                                logoHorizontalVisualCompensation = layout.logoHorizontalVisualCompensation,
                                showPlayIcon = layout.showPlayIcon
                            )
                        }
                }
            }
            .let { linkItems ->
                // Only the last ad link shows the ad badge
                if (linkItems.isEmpty()) {
                    linkItems
                } else {
                    // The badge goes on the last paid item, so after getAdItems and getNonAdItems
                    // split the list by isPaid it ends up on the last link of the paid group.
                    // With configs [A paid, B free], A carries the badge.
                    linkItems.toMutableList().apply {
                        // indexOfLast gives -1 when no item is paid, so no badge is set. The badge
                        // takes the value of isAdInfoEnabled, so with ad info off no item shows
                        // it. Example: configs [A paid, B paid, C free] put the badge on B only.
                        val lastAdIndex = indexOfLast { it.isPaid }
                        if (lastAdIndex >= 0) {
                            set(lastAdIndex, get(lastAdIndex).copy(isAdBadgeEnabled = isAdInfoEnabled))
                        }
                    }.toList()
                }
            }
    }

    /**
     * Takes the first config, in config order, that is EXCLUSIVE (or AUTO when the API sent
     * exactly one link) and is also enabled, paid, has an exclusive layout and a source among the
     * lowercased API sources. The matching link becomes a paid, exclusive item whose badge follows
     * isAdInfoEnabled, with logo alignment and horizontal compensation fixed to false and 0. A
     * missing source or URL on that link returns null without trying later configs. Example: a
     * single API link whose config is AUTO, enabled and paid becomes the exclusive link and is
     * left out of the default list.
     */
    private fun findExclusiveLink(
        apiOnlineLinks: List<ApiOnlineLink>,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isAdInfoEnabled: Boolean
    ): OnlineLinkItem? {
        if (apiOnlineLinks.isEmpty() || onlineLinkConfigs.isEmpty()) {
            return null
        }

        return onlineLinkConfigs
            .find { config ->
                (config.type == UiOnlineLinkConfig.LinkType.EXCLUSIVE ||
                        (config.type == UiOnlineLinkConfig.LinkType.AUTO && apiOnlineLinks.size == 1)) &&
                        config.enabled &&
                        config.paid &&
                        config.source in apiOnlineLinks.map { it.source?.lowercase() } &&
                        config.layoutExclusive != null
            }
            ?.let { config ->
                config.layoutExclusive?.let { layout ->
                    apiOnlineLinks
                        .find { it.source?.lowercase() == config.source }
                        ?.let { apiLink ->
                            OnlineLinkItem(
                                title = apiLink.title.orEmpty(),
                                source = apiLink.source ?: return null,
                                url = buildLinkUrl(
                                    isExclusive = true,
                                    source = apiLink.source ?: return null,
                                    url = apiLink.url ?: return null
                                ),
                                adDescription = apiLink.adsLabel.orEmpty(),
                                isAdInfoEnabled = isAdInfoEnabled,
                                isAdBadgeEnabled = isAdInfoEnabled,
                                isPaid = true,
                                isExclusive = true,
                                description = apiLink.description.orEmpty(),
                                drawable = getSourceIconRes(apiLink.source),
                                backgroundColor = config.backgroundColor,
                                onBackgroundColor = config.onBackgroundColor,
                                logoColor = config.logoColor,
                                strokeColorDay = config.strokeColorDay,
                                strokeColorNight = config.strokeColorNight,
                                logoPaddingTop = layout.logoPaddingTop,
                                logoPaddingBottom = layout.logoPaddingBottom,
                                alignLogoIgnorePlayIcon = false,
                                logoHorizontalVisualCompensation = 0,
                                showPlayIcon = layout.showPlayIcon
                            )
                        }
                }
            }
    }

    /**
     * OkHttp parses the URL, and a string it cannot parse as an http or https URL is returned
     * unchanged. The source is compared case-insensitively with okko, which only gets a utm_medium
     * telling exclusive from non-exclusive buttons; every other source gets a fixed utm_source and
     * utm_medium.
     */
    private fun buildLinkUrl(
        isExclusive: Boolean,
        source: String,
        url: String
    ) = url
        .toHttpUrlOrNull()
        ?.let { uri ->
            if (source.lowercase() == "okko") {
                Uri.parse(uri.toString()).withQueryParameters(
                    mapOf(
                        "utm_medium" to if (isExclusive) {
                            "button_excl"
                        } else {
                            "button_nonexcl"
                        }
                    )
                ).toString()
            } else {
                Uri.parse(uri.toString()).withQueryParameters(
                    mapOf(
                        "utm_source" to "drarerio",
                        "utm_medium" to "android_app_button"
                    )
                ).toString()
            }
        } ?: url

    /**
     * Matches the lowercased source against known names; a null or unknown source yields null.
     */
    @DrawableRes
    private fun getSourceIconRes(source: String?) = when (source?.lowercase()) {
        "startru" -> R.drawable.ic_start_logo
        "kion" -> R.drawable.ic_kion_logo
        "okko" -> R.drawable.ic_okko_logo
        "wink" -> R.drawable.ic_wink_logo
        "kinopoisk" -> R.drawable.ic_kinopoisk_hd_logo
        "videomore" -> R.drawable.ic_more_logo
        else -> null
    }

    /**
     * Построение не рекламных ссылок
     * Возвращает список не рекламных ссылок
     */
    private fun getNonAdItems(
        exclusiveOnlineLink: OnlineLinkItem?,
        apiOnlineLinks: List<ApiOnlineLink>,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isAdInfoEnabled: Boolean
    ) = buildAllLinkItems(exclusiveOnlineLink, apiOnlineLinks, onlineLinkConfigs, isAdInfoEnabled)
        .filter { !it.isPaid }

    /**
     * Построение рекламных ссылок
     * Возвращает список рекламных ссылок
     */
    private fun getAdItems(
        exclusiveOnlineLink: OnlineLinkItem?,
        apiOnlineLinks: List<ApiOnlineLink>,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isAdInfoEnabled: Boolean
    ) = buildAllLinkItems(exclusiveOnlineLink, apiOnlineLinks, onlineLinkConfigs, isAdInfoEnabled)
        .filter { it.isPaid }


    /**
     * Id is currentId with jw appended, so it differs from createIcon's id for the same currentId;
     * the adaptive divider color is used when present, otherwise DividerItem's default.
     */
    private fun createJwIcon(
        colors: AdaptiveColors?,
        currentId: String
    ) = colors?.dividerColor?.let { dividerColorInt ->
        app.ui.model.DividerItem(
            id = "${currentId}jw",
            dividerColorInt = dividerColorInt
        )
    } ?: app.ui.model.DividerItem(
        id = "${currentId}jw"
    )

    /**
     * Same as createJwIcon but keeps currentId as the id.
     */
    private fun createIcon(
        colors: AdaptiveColors?,
        currentId: String
    ) = colors?.dividerColor?.let { dividerColorInt ->
        app.ui.model.DividerItem(
            id = currentId,
            dividerColorInt = dividerColorInt
        )
    } ?: app.ui.model.DividerItem(
        id = currentId
    )

    /**
     * The suffix is appended to the given id, so "before_excl_16dp" becomes
     * "before_excl_16dp_16dp"; the height is 16dp converted to pixels by dpToPxFloor.
     */
    private fun create16dpSpacer(id: String) = app.ui.model.DividerItem(
        "${id}_16dp",
        null,
        null,
        heightPx = dpToPxFloor(16)
    )

    /**
     * Same as create16dpSpacer with an 8dp height and an _8dp id suffix.
     */
    private fun create8dpSpacer(id: String) = app.ui.model.DividerItem(
        "${id}_8dp",
        null,
        null,
        heightPx = dpToPxFloor(8)
    )

    /**
     * Полная готовая структура ссылок (исключительная ссылка и остальные)
     */
    fun buildLinkSection(
        isJustWatchLinksAvailable: Boolean,
        apiOnlineLinks: List<ApiOnlineLink>,
        onlineLinkConfigs: List<UiOnlineLinkConfig>,
        isAdInfoEnabled: Boolean
    ): OnlineLinksContainer? {
        // JustWatch availability takes precedence, and then no online-link container is built.
        if (isJustWatchLinksAvailable) {
            return null
        }

        // Found first because both lists below are built without its source.
        val exclusiveLink: OnlineLinkItem? = findExclusiveLink(
            apiOnlineLinks,
            onlineLinkConfigs,
            isAdInfoEnabled
        )
        val linkItems = buildList {

            // getAdItems and getNonAdItems each rebuild the full list through buildAllLinkItems
            // and keep only its paid or free part, so paid links come first and then free ones,
            // each group in config order.
            val adItems = getAdItems(
                exclusiveOnlineLink = exclusiveLink,
                apiOnlineLinks = apiOnlineLinks,
                onlineLinkConfigs = onlineLinkConfigs,
                isAdInfoEnabled = isAdInfoEnabled

            )
            if (adItems.isNotEmpty()) {
                addAll(adItems)
            }

            val nonAdItems = getNonAdItems(
                exclusiveOnlineLink = exclusiveLink,
                apiOnlineLinks = apiOnlineLinks,
                onlineLinkConfigs = onlineLinkConfigs,
                isAdInfoEnabled = isAdInfoEnabled
            )
            if (nonAdItems.isNotEmpty()) {
                addAll(nonAdItems)
            }
        }

        // Example: an exclusive link with no default links still yields a container with an empty
        // watchedLinks list; only when both are missing is null returned.
        if (exclusiveLink != null || linkItems.isNotEmpty()) {
            return OnlineLinksContainer(
                exclusiveOnlineLinkLink = exclusiveLink,
                watchedLinks = linkItems
            )
        }
        return null
    }

    /**
     * Полная готовая структура JustWatch Links ссылок
     */
    fun buildJustWatchItems(
        justWatchContent: UiJustWatchContent?,
        isAuthorized: Boolean,
        prefCountry: Country?,
        ipCountry: String?,
        adaptiveColors: AdaptiveColors?
    ): List<ListItem> {
        // No content or no watch links gives an empty list, so no divider, note or footer appears
        // without links.
        if (justWatchContent == null || justWatchContent.watchLinks.isEmpty()) {
            return emptyList()
        }
        // Row order is divider, note section, links, then footer.
        return buildList {
            add(createJwIcon(adaptiveColors, "WATCH"))

            add(
                NoteSection(
                    screen = ActivityScreen.WATCH,
                    null,
                    false
                )
            )

            add(
                ContentSection.JustWatchLinks(
                    data = justWatchContent.watchLinks
                        .sortedWith(ItemOrderComparator())
                        .map {
                            JustWatchLinkItem(
                                false,
                                link = it,
                                isSubsAndFreeSection = true
                            )
                        }
                )
            )

            // Authorized users get the title and API value of their preferred country; others get
            // the IP country, uppercased for the title and lowercased for the code, so "fr" gives
            // "FR" and "fr". Missing values become empty strings.
            val countryTitle = if (isAuthorized) {
                prefCountry?.selectedValue?.title.orEmpty()
            } else {
                ipCountry?.uppercase().orEmpty()
            }

            val countryCode = if (isAuthorized) {
                prefCountry?.selectedValue?.apiValue.orEmpty()
            } else {
                ipCountry?.lowercase().orEmpty()
            }

            add(
                JustWatchFooterItem(
                    justWatchLink = justWatchContent.titleLink,
                    countryTitle = countryTitle,
                    countryValue = countryCode
                )
            )
        }
    }

    /**
     * Emits an exclusive block (divider, 16dp spacer, the link, then an 8dp spacer when it shows
     * its ad badge or 16dp otherwise) followed by a default block (divider, note section, links).
     * With more default links than maxAlwaysVisibleDefaultLinksCount, the collapsed state shows
     * the first that many plus a MORE button and the expanded state shows all plus a LESS button;
     * otherwise all links show with an 8dp spacer and no button. Example: 5 links with the limit
     * 3, collapsed, gives 3 links and MORE.
     */
    fun layoutLinks(
        exclusiveOnlineLinkItem: OnlineLinkItem?,
        defaultOnlineLinks: List<OnlineLinkItem>?,
        maxAlwaysVisibleDefaultLinksCount: Int = 3,
        isExpanded: Boolean,
        adaptiveColors: AdaptiveColors?
    ): List<ListItem> = buildList {

        exclusiveOnlineLinkItem?.let { exclusiveOnlineLink ->
            add(createIcon(adaptiveColors, "before_excl"))
            add(create16dpSpacer("before_excl_16dp"))
            add(exclusiveOnlineLink)
            add(
                if (exclusiveOnlineLink.isAdBadgeEnabled) {
                    create8dpSpacer("after_excl_8dp")
                } else {
                    create16dpSpacer("after_excl_16dp")
                }
            )
        }

        // Null or empty default links add nothing, not even the divider or note section.
        if (!defaultOnlineLinks.isNullOrEmpty()) {
            add(createIcon(adaptiveColors, "WATCH"))
            add(
                NoteSection(
                    screen = ActivityScreen.WATCH,
                    null,
                    false
                )
            )

            if (defaultOnlineLinks.size > maxAlwaysVisibleDefaultLinksCount) {
                if (isExpanded) {
                    addAll(defaultOnlineLinks)
                    add(
                        ExpandButtonItem(
                            type = ExpandButtonItem.ExpandButtonType.ONLINE_LINKS,
                            state = ExpandButtonItem.ExpandState.LESS
                        )
                    )
                    // Leaves only the builder lambda; rows added so far are kept and nothing
                    // follows the LESS button.
                    return@buildList
                }

                addAll(defaultOnlineLinks.take(maxAlwaysVisibleDefaultLinksCount))
                add(
                    ExpandButtonItem(
                        type = ExpandButtonItem.ExpandButtonType.ONLINE_LINKS,
                        state = ExpandButtonItem.ExpandState.MORE
                    )
                )
            } else {
                addAll(defaultOnlineLinks)
                add(create8dpSpacer("after_online_links_8dp"))
            }
        }
    }

    /**
     * Sorts by isFree descending: the arguments are swapped in compareValues, so a free link sorts
     * before a paid one and links with equal isFree compare as equal.
     */
    class ItemOrderComparator : Comparator<UiJustWatchLink> {
        override fun compare(
            firstLink: UiJustWatchLink,
            secondLink: UiJustWatchLink
        ): Int {
            return compareValues(
                secondLink.isFree,
                firstLink.isFree
            )
        }
    }

}
